/*
 * Stand-in for Cling's UDAServiceId (Cling 1.x is served by no registry): a service identifier in
 * the UPnP forum's namespace.
 */
package org.teleal.cling.model.types;

public class UDAServiceId extends ServiceId {

    public UDAServiceId(String id) {
        super("upnp-org", id);
    }
}
