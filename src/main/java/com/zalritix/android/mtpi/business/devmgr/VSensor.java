package com.zalritix.android.mtpi.business.devmgr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;

import com.zalritix.android.mtpi.service.MtpiService;

/**
 * Feeds a peer's sensor values (type = android.hardware.Sensor type) to this device's sensor of
 * that type through SensorManager's data injection (a system app on the box).
 */
public class VSensor {
    private static final String TAG = VSensor.class.getSimpleName();
    private SensorManager mSensorManager = null;

    public VSensor() {
        Log.d(TAG, "VSensor() start");
        Log.d(TAG, "VSensor() end");
    }

    public boolean start() {
        Log.d(TAG, "start() start");
        boolean flag = true;
        try {
            Context context = MtpiService.getContext();
            if (context != null) {
                mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
        } catch (Exception e) {
            Log.i(TAG, "start failed!");
            e.printStackTrace();
            flag = false;
        }
        Log.d(TAG, "start() end");
        return flag;
    }

    public void stop() {
        Log.d(TAG, "stop() start");
        mSensorManager = null;
        Log.d(TAG, "stop() end");
    }

    /**
     * @return false when not started, when there is no sensor of this type or the injection is
     *         refused
     */
    public boolean sendSensorEventToAndroid(int type, double x, double y, double z) {
        Log.d(TAG, "sendSensorEventToAndroid() start type = " + type);
        boolean flag = false;
        SensorManager sensorManager = mSensorManager;
        if (sensorManager != null) {
            try {
                Sensor sensor = sensorManager.getDefaultSensor(type);
                if (sensor != null) {
                    flag = sensorManager.injectSensorData(sensor,
                            new float[] { (float) x, (float) y, (float) z },
                            SensorManager.SENSOR_STATUS_ACCURACY_HIGH,
                            SystemClock.elapsedRealtimeNanos());
                }
            } catch (Exception e) {
                Log.e(TAG, "injectSensorData: " + e);
            }
        }
        Log.d(TAG, "sendSensorEventToAndroid() end");
        return flag;
    }
}
