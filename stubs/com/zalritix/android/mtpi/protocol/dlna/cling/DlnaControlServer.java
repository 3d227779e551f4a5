/*
 * Stand-in for the box side of the MTPI library's DLNA half (the box's DLNA renderer, role 0),
 * which is not in the tree: it only keeps the callbacks Dlna hands it. This app runs role 1 only;
 * no renderer service is brought up here (the test renderer is com.zalritix.standin.dlna).
 */
package com.zalritix.android.mtpi.protocol.dlna.cling;

import android.content.Context;
import android.util.Log;

import com.zalritix.android.mtpi.adapter.info.InfoCallback;
import com.zalritix.android.mtpi.protocol.ProtocolCallback;

public class DlnaControlServer {
    private static final String TAG = DlnaControlServer.class.getSimpleName();
    private static DlnaControlServer dlnaControlServer = new DlnaControlServer();

    private ProtocolCallback mProtocolCallback;
    private InfoCallback mInfoCallback;

    public static DlnaControlServer getInstance() {
        return dlnaControlServer;
    }

    public void setProtocolCallback(ProtocolCallback protocolCallback) {
        mProtocolCallback = protocolCallback;
    }

    public void setInfoCallback(InfoCallback infoCallback) {
        mInfoCallback = infoCallback;
    }

    public boolean bindService(Context context) {
        Log.d(TAG, "bindService(): no box renderer in this build");
        return false;
    }

    public void unBindService(Context context) {
        Log.d(TAG, "unBindService()");
    }

    public void stopService(Context context) {
        Log.d(TAG, "stopService()");
    }
}
