package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action UnInstallApk: uninstalls an app on the box by package name.
 */
public class UnInstallApk extends ActionCallback {
    private static final String TAG = UnInstallApk.class.getSimpleName();

    public UnInstallApk(Service service, String packName) {
        super(new ActionInvocation(service.getAction("UnInstallApk")));
        getActionInvocation().setInput("PackName", packName);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "UnInstallApk success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "UnInstallApk failure: " + defaultMsg);
    }
}
