/*
 * Stand-in for Cling's ControlPoint (Cling 1.x is served by no registry): search() finds the
 * devices of the in-process network and adds them to the registry; execute() runs an action
 * callback on the control point's worker thread (one at a time, in the order sent), as a network
 * round trip would.
 */
package org.teleal.cling.controlpoint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.InProcessNetwork;

public class ControlPoint {

    private final Registry registry;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cling-control-point");
        thread.setDaemon(true);
        return thread;
    });

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public void search() {
        executor.execute(() -> {
            for (RemoteDevice device : InProcessNetwork.getDevices()) {
                registry.addDevice(device);
            }
        });
    }

    public void execute(ActionCallback callback) {
        executor.execute(callback);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
