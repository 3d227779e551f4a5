/*
 * Stand-in for Cling's AVTransport SetAVTransportURI callback (Cling 1.x is served by no
 * registry): UPnP AVTransport:1 SetAVTransportURI(InstanceID, CurrentURI, CurrentURIMetaData).
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(UnsignedIntegerFourBytes instanceId, Service service, String uri,
            String metadata) {
        super(new ActionInvocation(service.getAction("SetAVTransportURI")));
        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("CurrentURI", uri);
        getActionInvocation().setInput("CurrentURIMetaData", metadata);
    }
}
