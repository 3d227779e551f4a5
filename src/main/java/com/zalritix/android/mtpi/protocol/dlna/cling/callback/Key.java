package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action Key: sends one key code (VKeyValue).
 */
public class Key extends ActionCallback {
    private static final String TAG = Key.class.getSimpleName();

    public Key(Service service, int key) {
        super(new ActionInvocation(service.getAction("Key")));
        getActionInvocation().setInput("Key", key);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "Key success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "Key failure: " + defaultMsg);
    }
}
