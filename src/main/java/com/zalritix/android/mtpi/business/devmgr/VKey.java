/*
 * Converts key codes from the VKeyValue table into Android KeyEvent key codes and injects them
 * into the system as key presses through android.app.Instrumentation. start() must run first: it
 * creates the Instrumentation that sendKeyEventToAndroid() checks for, and without it keys are
 * converted but none is sent. sendKeyEventToAndroid() passes each value through keyConvert(),
 * which gives -1 for any code it does not map, and stop() only logs.
 */
package com.zalritix.android.mtpi.business.devmgr;

import android.app.Instrumentation;
import android.util.Log;
import android.view.KeyEvent;

public class VKey {
    private static final String TAG = VKey.class.getSimpleName();
    /**
     * Stays null until start() succeeds; sendKeyEventToAndroid() uses it only as a sign that
     * start() has run, because it replaces it with a new Instrumentation before each send.
     */
    private Instrumentation inst = null;

    public VKey() {
        Log.d(TAG, "VKey() start");
        Log.d(TAG, "VKey() end");
    }

    /**
     * Returns false only when constructing the Instrumentation throws; inst then stays null, and
     * later sends are skipped.
     */
    public boolean start() {
        Log.d(TAG, "start() start");
        
        boolean flag = true;
        try {
            inst = new Instrumentation();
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
        Log.d(TAG, "stop() end");
    }

    /**
     * Returns true whenever the code maps to an Android key, even when nothing was sent because
     * start() was not called or injection threw; false means only that keyConvert() gave -1.
     * sendKeyDownUpSync posts a down and an up event for the key and blocks the calling thread
     * while they are delivered.
     */
    public boolean sendKeyEventToAndroid(int userKeyValue) {
        Log.d(TAG, "sendKeyEventToAndroid() start");
        boolean flag = false;
        int androidKey = keyConvert(userKeyValue);
        Log.d(TAG, "sendKeyEventToAndroid() key = " + androidKey);
        if (androidKey != -1) {
            if (null != inst) {
                try {
                    inst = new Instrumentation();
                    inst.sendKeyDownUpSync(androidKey);
                } catch (Exception e) {
                    Log.e("Exception when sendKeySync",
                            e.toString());
                }
            }
            flag = true;
        }
        Log.d(TAG, "sendKeyEventToAndroid() end");
        return flag;
    }

    /**
     * Maps a VKeyValue code to a KeyEvent key code, so ENTER (6) gives KEYCODE_DPAD_CENTER and
     * NUM_3 (19) gives KEYCODE_3. Codes with no case fall to default and return -1.
     */
    public int keyConvert(int userKeyValue) {
        Log.d(TAG, "keyConvert() start");
        int value = -1;
        switch (userKeyValue) {
        case VKeyValue.UP:
            value = KeyEvent.KEYCODE_DPAD_UP;
            break;
        case VKeyValue.DOWN:
            value = KeyEvent.KEYCODE_DPAD_DOWN;
            break;
        case VKeyValue.LEFT:
            value = KeyEvent.KEYCODE_DPAD_LEFT;
            break;
        case VKeyValue.RIGHT:
            value = KeyEvent.KEYCODE_DPAD_RIGHT;
            break;
        case VKeyValue.BACK:
            value = KeyEvent.KEYCODE_BACK;
            break;
        case VKeyValue.CLEAR:
            value = KeyEvent.KEYCODE_CLEAR;
            break;
        case VKeyValue.ENTER:
            value = KeyEvent.KEYCODE_DPAD_CENTER;
            break;
        case VKeyValue.VOLUME_UP:
            value = KeyEvent.KEYCODE_VOLUME_UP;
            break;
        case VKeyValue.VOLUME_DOWN:
            value = KeyEvent.KEYCODE_VOLUME_DOWN;
            break;
        case VKeyValue.POWER:
            value = KeyEvent.KEYCODE_POWER;
            break;
        case VKeyValue.MENU:
            value = KeyEvent.KEYCODE_MENU;
            break;
        case VKeyValue.HOME:
            value = KeyEvent.KEYCODE_HOME;
            break;
        case VKeyValue.NUM_0:
            value = KeyEvent.KEYCODE_0;
            break;
        case VKeyValue.NUM_1:
            value = KeyEvent.KEYCODE_1;
            break;
        case VKeyValue.NUM_2:
            value = KeyEvent.KEYCODE_2;
            break;
        case VKeyValue.NUM_3:
            value = KeyEvent.KEYCODE_3;
            break;
        case VKeyValue.NUM_4:
            value = KeyEvent.KEYCODE_4;
            break;
        case VKeyValue.NUM_5:
            value = KeyEvent.KEYCODE_5;
            break;
        case VKeyValue.NUM_6:
            value = KeyEvent.KEYCODE_6;
            break;
        case VKeyValue.NUM_7:
            value = KeyEvent.KEYCODE_7;
            break;
        case VKeyValue.NUM_8:
            value = KeyEvent.KEYCODE_8;
            break;
        case VKeyValue.NUM_9:
            value = KeyEvent.KEYCODE_9;
            break;
        case VKeyValue.VOLUME_MUTE:
            value = KeyEvent.KEYCODE_VOLUME_MUTE;
            break;
        default:
            Log.e(TAG, "keyConvert(): unknow key!");
        }
        Log.d(TAG, "keyConvert() end");
        return value;
    }
}
