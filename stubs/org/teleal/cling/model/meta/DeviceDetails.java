/*
 * Stand-in for Cling's DeviceDetails (Cling 1.x is served by no registry): the friendly name and
 * model details of a device description.
 */
package org.teleal.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;
    private final ModelDetails modelDetails;

    public DeviceDetails(String friendlyName, ModelDetails modelDetails) {
        this.friendlyName = friendlyName;
        this.modelDetails = modelDetails;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public ModelDetails getModelDetails() {
        return modelDetails;
    }
}
