package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action GetAppListEcho: answers a GetAppList with the app list data.
 */
public abstract class GetAppListEcho extends ActionCallback {

    public GetAppListEcho(Service service, String data) {
        super(new ActionInvocation(service.getAction("GetAppListEcho")));
        getActionInvocation().setInput("Data", data);
    }
}
