/*
 * Stand-in for Cling's network transport (Cling 1.x is served by no registry; no UPnP stack is
 * rebuilt): the devices alive in this process, found by ControlPoint.search(), and the registries
 * told when a device says goodbye.
 */
package org.teleal.cling.transport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.Registry;

public final class InProcessNetwork {

    private static final List<RemoteDevice> devices = new CopyOnWriteArrayList<>();
    private static final List<Registry> registries = new CopyOnWriteArrayList<>();

    private InProcessNetwork() {
    }

    public static void alive(RemoteDevice device) {
        devices.add(device);
    }

    public static void byebye(RemoteDevice device) {
        devices.remove(device);
        for (Registry registry : registries) {
            registry.removeDevice(device);
        }
    }

    public static List<RemoteDevice> getDevices() {
        return devices;
    }

    public static void join(Registry registry) {
        registries.add(registry);
    }

    public static void leave(Registry registry) {
        registries.remove(registry);
    }
}
