package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action SetDeskTop: sets the box desktop picture from a url.
 */
public class SetDeskTop extends ActionCallback {
    private static final String TAG = SetDeskTop.class.getSimpleName();

    public SetDeskTop(Service service, String url) {
        super(new ActionInvocation(service.getAction("SetDeskTop")));
        getActionInvocation().setInput("Url", url);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "SetDeskTop success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "SetDeskTop failure: " + defaultMsg);
    }
}
