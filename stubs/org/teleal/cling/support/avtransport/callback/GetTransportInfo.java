/*
 * Stand-in for Cling's AVTransport GetTransportInfo callback (Cling 1.x is served by no registry):
 * UPnP AVTransport:1 GetTransportInfo(InstanceID) on instance 0; success hands the answer to
 * received.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

public abstract class GetTransportInfo extends ActionCallback {

    public GetTransportInfo(Service service) {
        super(new ActionInvocation(service.getAction("GetTransportInfo")));
        getActionInvocation().setInput("InstanceID", new UnsignedIntegerFourBytes(0));
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new TransportInfo(TransportState.valueOf(
                (String) invocation.getOutput("CurrentTransportState").getValue())));
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
