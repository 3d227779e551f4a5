package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * AVTransport action Next: UPnP AVTransport:1 Next(InstanceID) on instance 0.
 */
public abstract class Next extends ActionCallback {

    public Next(Service service) {
        super(new ActionInvocation(service.getAction("Next")));
        getActionInvocation().setInput("InstanceID", new UnsignedIntegerFourBytes(0));
    }
}
