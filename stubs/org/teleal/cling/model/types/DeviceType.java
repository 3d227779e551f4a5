/*
 * Stand-in for Cling's DeviceType (Cling 1.x is served by no registry): namespace, type and version
 * of a device.
 */
package org.teleal.cling.model.types;

public class DeviceType {

    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
