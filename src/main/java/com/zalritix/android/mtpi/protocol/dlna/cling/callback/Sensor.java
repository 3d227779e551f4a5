package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import android.util.Log;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action Sensor: sends one sensor event with its x, y, z values.
 */
public class Sensor extends ActionCallback {
    private static final String TAG = Sensor.class.getSimpleName();

    public Sensor(Service service, int type, double x, double y, double z) {
        super(new ActionInvocation(service.getAction("Sensor")));
        getActionInvocation().setInput("Type", type);
        getActionInvocation().setInput("X", x);
        getActionInvocation().setInput("Y", y);
        getActionInvocation().setInput("Z", z);
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.d(TAG, "Sensor success.");
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.d(TAG, "Sensor failure: " + defaultMsg);
    }
}
