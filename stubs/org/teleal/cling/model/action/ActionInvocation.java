/*
 * Stand-in for Cling's ActionInvocation (Cling 1.x is served by no registry): one call of an
 * action, with its input values and the output values the device fills in.
 */
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Action;

public class ActionInvocation {

    private final Action action;
    private final Map<String, ActionArgumentValue> input = new LinkedHashMap<>();
    private final Map<String, ActionArgumentValue> output = new LinkedHashMap<>();

    public ActionInvocation(Action action) {
        if (action == null) {
            throw new IllegalArgumentException("Action can't be null");
        }
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public synchronized void setInput(String name, Object value) {
        input.put(name, new ActionArgumentValue(name, value));
    }

    public synchronized ActionArgumentValue getInput(String name) {
        return input.get(name);
    }

    public synchronized ActionArgumentValue[] getInput() {
        return input.values().toArray(new ActionArgumentValue[0]);
    }

    public synchronized void setOutput(String name, Object value) {
        output.put(name, new ActionArgumentValue(name, value));
    }

    public synchronized ActionArgumentValue getOutput(String name) {
        return output.get(name);
    }
}
