/*
 * Stand-in for Cling's ActionCallback (Cling 1.x is served by no registry): runs its invocation on
 * the service that owns the action, then calls success (outputs filled in) or failure.
 */
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    @Override
    public void run() {
        try {
            actionInvocation.getAction().getService().getExecutor().execute(actionInvocation);
        } catch (ActionException e) {
            failure(actionInvocation, new UpnpResponse(e.getErrorCode(), e.getMessage()),
                    e.getMessage());
            return;
        }
        success(actionInvocation);
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation,
            String defaultMsg);
}
