package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action CloseWindow: asks the box to close all its windows.
 */
public class CloseWindow extends ActionCallback {
    private static final String TAG = CloseWindow.class.getSimpleName();

    public CloseWindow(Service service) {
        super(new ActionInvocation(service.getAction("CloseWindow")));
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "CloseWindow success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "CloseWindow failure: " + defaultMsg);
    }
}
