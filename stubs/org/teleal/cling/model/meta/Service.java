/*
 * Stand-in for Cling's Service (Cling 1.x is served by no registry): a service of a device, its
 * actions by name, and the device side that runs them.
 */
package org.teleal.cling.model.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.action.ActionExecutor;
import org.teleal.cling.model.types.ServiceId;

public class Service {

    private final ServiceId serviceId;
    private final ActionExecutor executor;
    private final Map<String, Action> actions = new LinkedHashMap<>();

    public Service(ServiceId serviceId, ActionExecutor executor, String... actionNames) {
        this.serviceId = serviceId;
        this.executor = executor;
        for (String name : actionNames) {
            actions.put(name, new Action(name, this));
        }
    }

    public ServiceId getServiceId() {
        return serviceId;
    }

    public ActionExecutor getExecutor() {
        return executor;
    }

    public Action getAction(String name) {
        return actions.get(name);
    }
}
