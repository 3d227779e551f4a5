/*
 * Stand-in for Cling's AVTransport Pause callback (Cling 1.x is served by no registry): UPnP
 * AVTransport:1 Pause(InstanceID) on instance 0.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Pause extends ActionCallback {

    public Pause(Service service) {
        super(new ActionInvocation(service.getAction("Pause")));
        getActionInvocation().setInput("InstanceID", new UnsignedIntegerFourBytes(0));
    }
}
