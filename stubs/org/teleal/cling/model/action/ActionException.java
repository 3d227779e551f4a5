/*
 * Stand-in for Cling's ActionException (Cling 1.x is served by no registry): a UPnP error code and
 * description a device answers an action with.
 */
package org.teleal.cling.model.action;

public class ActionException extends Exception {

    private final int errorCode;

    public ActionException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
