/*
 * Stand-in for Cling's AndroidUpnpServiceImpl (Cling 1.x is served by no registry): an Android
 * service whose binder is the AndroidUpnpService. No UPnP stack: its registry and control point
 * see the devices of the in-process network (see InProcessNetwork).
 */
package org.teleal.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

    private Registry registry;
    private ControlPoint controlPoint;
    private final IBinder binder = new UpnpBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        registry = new Registry();
        controlPoint = new ControlPoint(registry);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        controlPoint.shutdown();
        registry.shutdown();
        super.onDestroy();
    }

    protected class UpnpBinder extends Binder implements AndroidUpnpService {

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
