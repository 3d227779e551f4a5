/*
 * Stand-in for Cling's AndroidUpnpService (Cling 1.x is served by no registry): what the bound
 * UPnP service hands its clients, the registry and the control point.
 */
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
