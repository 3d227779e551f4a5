/*
 * Stand-in for Cling's ModelDetails (Cling 1.x is served by no registry): model description and
 * number of a device description.
 */
package org.teleal.cling.model.meta;

public class ModelDetails {

    private final String modelDescription;
    private final String modelNumber;

    public ModelDetails(String modelDescription, String modelNumber) {
        this.modelDescription = modelDescription;
        this.modelNumber = modelNumber;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    public String getModelNumber() {
        return modelNumber;
    }
}
