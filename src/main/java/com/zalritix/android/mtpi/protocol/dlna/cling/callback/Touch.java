package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action Touch: sends one touch event at x, y.
 */
public class Touch extends ActionCallback {
    private static final String TAG = Touch.class.getSimpleName();

    public Touch(Service service, int type, double x, double y) {
        super(new ActionInvocation(service.getAction("Touch")));
        getActionInvocation().setInput("Type", type);
        getActionInvocation().setInput("X", x);
        getActionInvocation().setInput("Y", y);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "Touch success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "Touch failure: " + defaultMsg);
    }
}
