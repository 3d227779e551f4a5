package com.zalritix.android.mtpi.protocol.dlna.cling.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * ExpandService action ScreenSnapEcho: answers a ScreenSnap with the url of the picture.
 */
public abstract class ScreenSnapEcho extends ActionCallback {

    public ScreenSnapEcho(Service service, String url) {
        super(new ActionInvocation(service.getAction("ScreenSnapEcho")));
        getActionInvocation().setInput("Url", url);
    }
}
