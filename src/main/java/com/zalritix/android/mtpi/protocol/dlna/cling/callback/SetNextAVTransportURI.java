package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * AVTransport action SetNextAVTransportURI: UPnP AVTransport:1 SetNextAVTransportURI(InstanceID,
 * NextURI, NextURIMetaData), the media to play after the current one.
 */
public abstract class SetNextAVTransportURI extends ActionCallback {

    public SetNextAVTransportURI(UnsignedIntegerFourBytes instanceId, Service service,
            String nextUri, String metadata) {
        super(new ActionInvocation(service.getAction("SetNextAVTransportURI")));
        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("NextURI", nextUri);
        getActionInvocation().setInput("NextURIMetaData", metadata);
    }
}
