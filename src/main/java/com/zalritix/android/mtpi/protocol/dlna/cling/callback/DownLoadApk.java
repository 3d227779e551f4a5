package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action DownLoadApk: asks the box to download and install an apk from a url.
 */
public class DownLoadApk extends ActionCallback {
    private static final String TAG = DownLoadApk.class.getSimpleName();

    public DownLoadApk(Service service, String apkPath) {
        super(new ActionInvocation(service.getAction("DownLoadApk")));
        getActionInvocation().setInput("ApkPath", apkPath);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "DownLoadApk success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "DownLoadApk failure: " + defaultMsg);
    }
}
