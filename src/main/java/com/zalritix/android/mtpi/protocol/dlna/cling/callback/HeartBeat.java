package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action HeartBeat: keeps the session alive. The box answers ServerIp, the address
 * the heartbeat is tracked under.
 */
public abstract class HeartBeat extends ActionCallback {

    public HeartBeat(Service service) {
        super(new ActionInvocation(service.getAction("HeartBeat")));
    }
}
