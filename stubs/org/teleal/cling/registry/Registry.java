/*
 * Stand-in for Cling's Registry (Cling 1.x is served by no registry): the remote devices this
 * control point knows, and the listeners told when one is added or removed. It takes part in the
 * in-process network, which removes a device that says goodbye.
 */
package org.teleal.cling.registry;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.transport.InProcessNetwork;

public class Registry {

    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<RemoteDevice> remoteDevices = new CopyOnWriteArraySet<>();

    public Registry() {
        InProcessNetwork.join(this);
    }

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public void addDevice(RemoteDevice device) {
        if (remoteDevices.add(device)) {
            for (RegistryListener listener : listeners) {
                listener.remoteDeviceAdded(this, device);
            }
        }
    }

    public void removeDevice(RemoteDevice device) {
        if (remoteDevices.remove(device)) {
            for (RegistryListener listener : listeners) {
                listener.remoteDeviceRemoved(this, device);
            }
        }
    }

    /** Forgets every remote device without telling the listeners (a fresh search follows). */
    public void removeAllRemoteDevices() {
        remoteDevices.clear();
    }

    public void shutdown() {
        InProcessNetwork.leave(this);
        listeners.clear();
        remoteDevices.clear();
    }
}
