/*
 * Stand-in for Cling's TransportState (Cling 1.x is served by no registry): the UPnP AVTransport
 * TransportState values a renderer reports.
 */
package org.teleal.cling.support.model;

public enum TransportState {
    STOPPED,
    PLAYING,
    PAUSED_PLAYBACK,
    NO_MEDIA_PRESENT;

    public String getValue() {
        return name();
    }
}
