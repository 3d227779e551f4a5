/*
 * Stand-in for Cling's UpnpResponse (Cling 1.x is served by no registry): the status a device
 * answered a failed action with.
 */
package org.teleal.cling.model.message;

public class UpnpResponse {

    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "(UpnpResponse) " + statusCode + " " + statusMessage;
    }
}
