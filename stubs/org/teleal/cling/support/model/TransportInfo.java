/*
 * Stand-in for Cling's TransportInfo (Cling 1.x is served by no registry): the answer of
 * AVTransport GetTransportInfo.
 */
package org.teleal.cling.support.model;

public class TransportInfo {

    private final TransportState currentTransportState;

    public TransportInfo(TransportState currentTransportState) {
        this.currentTransportState = currentTransportState;
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }
}
