/*
 * Writes numbers, booleans and length-prefixed UTF-8 strings into a growing byte array, or reads
 * them back in the same order from a received array. The no-arg constructor sets up only the
 * output pair of fields, and the array constructor sets up only the input pair, so a stream built
 * one way must not be used the other way. Writers print and swallow IOException, and readers
 * return 0, false or null instead of throwing. Reads must mirror the writes field by field,
 * because nothing in the bytes marks which type comes next.
 */
package com.zalritix.android.mtpi.protocol.islan.udp.data;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 字节流: the body of an iSLan message. Big-endian numbers, a boolean is one byte, a string is its
 * UTF-8 byte length as an int (-1 for null) followed by the bytes. A stream is either written
 * (no-arg constructor) or read (constructed on received bytes).
 */
public class BytesStream {
    private static final String TAG = BytesStream.class.getSimpleName();

    /**
     * 字节缓冲: the bytes written so far, or the bytes given to read.
     */
    public static class Buffer {
        private byte[] mBuffer;

        public Buffer(byte[] buffer) {
            mBuffer = buffer;
        }

        public byte[] getBuffer() {
            return mBuffer;
        }
    }

    /**
     * Set only by the no-arg constructor; getBuffer uses it being non-null to tell a written
     * stream from a read one.
     */
    private ByteArrayOutputStream mOutBytes = null;
    private DataOutputStream mOut = null;
    private byte[] mInBytes = null;
    private DataInputStream mIn = null;

    public BytesStream() {
        mOutBytes = new ByteArrayOutputStream();
        mOut = new DataOutputStream(mOutBytes);
    }

    public BytesStream(byte[] data) {
        mInBytes = data;
        // A null array is read as empty, so every read gives its default, while getBuffer still
        // returns the null that was given.
        mIn = new DataInputStream(new ByteArrayInputStream(data != null ? data : new byte[0]));
    }

    public Buffer getBuffer() {
        if (mOutBytes != null) {
            // toByteArray copies what has been written so far, so calling getBuffer again after
            // more writes gives a new, longer array.
            return new Buffer(mOutBytes.toByteArray());
        }
        return new Buffer(mInBytes);
    }

    public void writeInt(int value) {
        try {
            mOut.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeByte(byte value) {
        try {
            mOut.writeByte(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeLong(long value) {
        try {
            mOut.writeLong(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeDouble(double value) {
        try {
            mOut.writeDouble(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeBoolean(boolean value) {
        try {
            mOut.writeBoolean(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeString(String value) {
        try {
            if (value == null) {
                // -1 marks null so readString can tell it apart from the empty string, which is
                // written as length 0.
                mOut.writeInt(-1);
            } else {
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                // The length counts UTF-8 bytes, not chars: "中" is written as 3 followed by three
                // bytes.
                mOut.writeInt(bytes.length);
                mOut.write(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads past the end give 0. */
    public int readInt() {
        try {
            return mIn.readInt();
        } catch (IOException e) {
            Log.e(TAG, "readInt(): " + e);
            return 0;
        }
    }

    public byte readByte() {
        try {
            return mIn.readByte();
        } catch (IOException e) {
            Log.e(TAG, "readByte(): " + e);
            return 0;
        }
    }

    public long readLong() {
        try {
            return mIn.readLong();
        } catch (IOException e) {
            Log.e(TAG, "readLong(): " + e);
            return 0;
        }
    }

    public double readDouble() {
        try {
            return mIn.readDouble();
        } catch (IOException e) {
            Log.e(TAG, "readDouble(): " + e);
            return 0;
        }
    }

    public boolean readBoolean() {
        try {
            return mIn.readBoolean();
        } catch (IOException e) {
            Log.e(TAG, "readBoolean(): " + e);
            return false;
        }
    }

    /** A string written as null, or one that does not fit in what is left, reads as null. */
    public String readString() {
        try {
            int length = mIn.readInt();
            // available() on the backing ByteArrayInputStream is the count of unread bytes, so a
            // length of 10 with 6 bytes left returns null; the 4 length bytes stay consumed.
            if (length < 0 || length > mIn.available()) {
                return null;
            }
            byte[] bytes = new byte[length];
            mIn.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "readString(): " + e);
            return null;
        }
    }
}
