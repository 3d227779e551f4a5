/*
 * Stand-in for Cling's AVTransport GetPositionInfo callback (Cling 1.x is served by no registry):
 * UPnP AVTransport:1 GetPositionInfo(InstanceID) on instance 0; success hands the answer to
 * received.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {

    public GetPositionInfo(Service service) {
        super(new ActionInvocation(service.getAction("GetPositionInfo")));
        getActionInvocation().setInput("InstanceID", new UnsignedIntegerFourBytes(0));
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new PositionInfo(
                (String) invocation.getOutput("TrackDuration").getValue(),
                (String) invocation.getOutput("RelTime").getValue()));
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
