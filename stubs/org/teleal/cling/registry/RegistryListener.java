/*
 * Stand-in for Cling's RegistryListener (Cling 1.x is served by no registry): told when a remote
 * device enters or leaves the registry.
 */
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.RemoteDevice;

public interface RegistryListener {

    void remoteDeviceAdded(Registry registry, RemoteDevice device);

    void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex);

    void remoteDeviceRemoved(Registry registry, RemoteDevice device);
}
