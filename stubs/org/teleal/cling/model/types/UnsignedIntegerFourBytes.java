/*
 * Stand-in for Cling's UnsignedIntegerFourBytes (Cling 1.x is served by no registry): the UPnP ui4
 * type, used for AVTransport instance ids.
 */
package org.teleal.cling.model.types;

public class UnsignedIntegerFourBytes {

    private final long value;

    public UnsignedIntegerFourBytes(long value) {
        this.value = value;
    }

    public Long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
