/*
 * Stand-in for the device side of a Cling service (Cling 1.x is served by no registry): runs an
 * invocation of one of the service's actions, filling in its outputs or throwing its UPnP error.
 */
package org.teleal.cling.model.action;

public interface ActionExecutor {

    void execute(ActionInvocation invocation) throws ActionException;
}
