package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action SetRotation: sets the box screen rotation in degrees.
 */
public class SetRotation extends ActionCallback {
    private static final String TAG = SetRotation.class.getSimpleName();

    public SetRotation(Service service, int degrees) {
        super(new ActionInvocation(service.getAction("SetRotation")));
        getActionInvocation().setInput("Degrees", degrees);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "SetRotation success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "SetRotation failure: " + defaultMsg);
    }
}
