package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * AVTransport action Previous: UPnP AVTransport:1 Previous(InstanceID) on instance 0.
 */
public abstract class Previous extends ActionCallback {

    public Previous(Service service) {
        super(new ActionInvocation(service.getAction("Previous")));
        getActionInvocation().setInput("InstanceID", new UnsignedIntegerFourBytes(0));
    }
}
