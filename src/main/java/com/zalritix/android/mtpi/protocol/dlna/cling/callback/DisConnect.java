package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action DisConnect: tells the box that this client leaves.
 */
public class DisConnect extends ActionCallback {
    private static final String TAG = DisConnect.class.getSimpleName();

    public DisConnect(Service service) {
        super(new ActionInvocation(service.getAction("DisConnect")));
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "DisConnect success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "DisConnect failure: " + defaultMsg);
    }
}
