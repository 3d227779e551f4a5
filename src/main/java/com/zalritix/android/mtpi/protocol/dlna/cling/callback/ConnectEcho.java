package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action ConnectEcho: asks the box to accept this client. The box answers LocalHost,
 * a JSON text {"Host":epgUrl,"ServerIp":ip}.
 */
public abstract class ConnectEcho extends ActionCallback {

    public ConnectEcho(Service service) {
        super(new ActionInvocation(service.getAction("ConnectEcho")));
    }
}
