/*
 * Stand-in for Cling's RemoteDevice (Cling 1.x is served by no registry): a device reached over the
 * network (here: the in-process network).
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

public class RemoteDevice extends Device {

    public RemoteDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details,
            Service... services) {
        super(identity, type, details, services);
    }
}
