/*
 * Stand-in for Cling's DeviceIdentity (Cling 1.x is served by no registry): the device's unique
 * device name (UDN).
 */
package org.teleal.cling.model.meta;

public class DeviceIdentity {

    private final String udn;

    public DeviceIdentity(String udn) {
        this.udn = udn;
    }

    @Override
    public String toString() {
        return udn;
    }
}
