/*
 * Stand-in for Cling's Device (Cling 1.x is served by no registry): a UPnP device with its
 * identity, type, details and services.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceId;

public class Device {

    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final Service[] services;

    public Device(DeviceIdentity identity, DeviceType type, DeviceDetails details,
            Service... services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public Service findService(ServiceId serviceId) {
        for (Service service : services) {
            if (service.getServiceId().equals(serviceId)) {
                return service;
            }
        }
        return null;
    }
}
