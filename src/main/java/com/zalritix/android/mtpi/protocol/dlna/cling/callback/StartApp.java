package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action StartApp: starts an app on the box by package name.
 */
public class StartApp extends ActionCallback {
    private static final String TAG = StartApp.class.getSimpleName();

    public StartApp(Service service, String packName) {
        super(new ActionInvocation(service.getAction("StartApp")));
        getActionInvocation().setInput("PackName", packName);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "StartApp success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "StartApp failure: " + defaultMsg);
    }
}
