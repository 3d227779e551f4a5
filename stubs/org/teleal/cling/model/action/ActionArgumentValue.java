/*
 * Stand-in for Cling's ActionArgumentValue (Cling 1.x is served by no registry): a named input or
 * output value of an action invocation.
 */
package org.teleal.cling.model.action;

public class ActionArgumentValue {

    private final String name;
    private final Object value;

    public ActionArgumentValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
