/*
 * Stand-in for Cling's ServiceId (Cling 1.x is served by no registry): a service identifier
 * (namespace and id), equal by value.
 */
package org.teleal.cling.model.types;

public class ServiceId {

    private final String namespace;
    private final String id;

    public ServiceId(String namespace, String id) {
        this.namespace = namespace;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceId)) {
            return false;
        }
        ServiceId other = (ServiceId) o;
        return namespace.equals(other.namespace) && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + id.hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":serviceId:" + id;
    }
}
