package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action GetAppList: asks for the apps installed on the box. The box answers AppData,
 * a JSON text {"appdata":data}.
 */
public abstract class GetAppList extends ActionCallback {

    public GetAppList(Service service) {
        super(new ActionInvocation(service.getAction("GetAppList")));
    }
}
