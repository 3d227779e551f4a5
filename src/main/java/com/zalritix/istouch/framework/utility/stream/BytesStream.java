package com.zalritix.istouch.framework.utility.stream;

/**
 * 字节流: the same stream as the MTPI library's iSLan body stream.
 */
public class BytesStream extends com.zalritix.android.mtpi.protocol.islan.udp.data.BytesStream {

    public BytesStream(byte[] data) {
        super(data);
    }
}
