package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action StopApp: stops an app on the box by package name.
 */
public class StopApp extends ActionCallback {
    private static final String TAG = StopApp.class.getSimpleName();

    public StopApp(Service service, String packName) {
        super(new ActionInvocation(service.getAction("StopApp")));
        getActionInvocation().setInput("PackName", packName);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "StopApp success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "StopApp failure: " + defaultMsg);
    }
}
