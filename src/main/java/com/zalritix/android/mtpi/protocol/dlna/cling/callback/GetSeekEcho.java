package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action GetSeekEcho: answers a GetSeek with the play position in seconds.
 */
public abstract class GetSeekEcho extends ActionCallback {

    public GetSeekEcho(Service service, int seconds) {
        super(new ActionInvocation(service.getAction("GetSeekEcho")));
        getActionInvocation().setInput("Time", seconds);
    }
}
