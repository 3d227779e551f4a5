package com.zalritix.android.mtpi.protocol;

import android.content.Context;
import android.util.Log;

import com.zalritix.android.mtpi.adapter.info.InfoCallback;

/**
 * 协议基类: keeps the context, the event callback and the description callback that every
 * protocol (iSLan, DLNA) works with.
 */
public abstract class Protocol implements ProtocolInterface {
    private static final String TAG = Protocol.class.getSimpleName();

    protected Context mContext = null;
    protected ProtocolCallback mProtocolCallback = null;
    protected InfoCallback mInfoCallback = null;

    /**
     * 启动协议
     * 
     * @return false if any argument is null
     */
    public boolean start(Context context, ProtocolCallback protocolCallback,
            InfoCallback infoCallback) {
        Log.d(TAG, "start() start");
        boolean result = false;
        if (context != null && protocolCallback != null && infoCallback != null) {
            mContext = context;
            mProtocolCallback = protocolCallback;
            mInfoCallback = infoCallback;
            result = true;
        } else {
            Log.e(TAG, "start(): context or callback is null!");
        }
        Log.d(TAG, "start() end");
        return result;
    }

    /**
     * 停止协议
     */
    public abstract void stop();
}
