package com.zalritix.android.mtpi.protocol.islan.udp.message;

import android.util.Log;

import com.zalritix.android.mtpi.protocol.islan.udp.data.BytesStream;

import java.nio.charset.StandardCharsets;

/**
 * iSLan 消息帧: [string sender filter][string receiver filter][int body length][body], written with
 * BytesStream. The frame carries its own length because a receiver hands over its whole receive
 * buffer, which is longer than the datagram.
 */
public class iSLanMessage {
    private static final String TAG = iSLanMessage.class.getSimpleName();

    private String mIp = null;
    private int mPort = 0;
    private String mSenderFilter = null;
    private String mReceiverFilter = null;
    private byte[] mBody = null;

    public iSLanMessage() {
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public void setPort(int port) {
        mPort = port;
    }

    /**
     * 组帧
     * 
     * @return the frame to send
     */
    public byte[] make(String senderFilter, String receiverFilter, byte[] body) {
        BytesStream stream = new BytesStream();
        stream.writeString(senderFilter);
        stream.writeString(receiverFilter);
        if (body != null) {
            stream.writeInt(body.length);
            for (byte b : body) {
                stream.writeByte(b);
            }
        } else {
            stream.writeInt(0);
        }
        return stream.getBuffer().getBuffer();
    }

    /**
     * 解帧
     * 
     * @return false when the data does not hold a whole frame
     */
    public boolean unmake(byte[] data) {
        boolean result = false;
        if (data != null) {
            BytesStream stream = new BytesStream(data);
            mSenderFilter = stream.readString();
            mReceiverFilter = stream.readString();
            // bytes used by both filters and the length field
            int head = 4 + (mSenderFilter != null ? mSenderFilter.getBytes(StandardCharsets.UTF_8).length : 0)
                    + 4 + (mReceiverFilter != null ? mReceiverFilter.getBytes(StandardCharsets.UTF_8).length : 0) + 4;
            int length = stream.readInt();
            if (mSenderFilter != null && mReceiverFilter != null && length >= 0
                    && head + length <= data.length) {
                mBody = new byte[length];
                System.arraycopy(data, head, mBody, 0, length);
                result = true;
            } else {
                Log.e(TAG, "unmake(): bad frame from " + mIp + ":" + mPort);
            }
        }
        return result;
    }

    public byte[] getBody() {
        return mBody;
    }
}
