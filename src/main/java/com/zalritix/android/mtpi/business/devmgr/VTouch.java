package com.zalritix.android.mtpi.business.devmgr;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Turns a peer's touch (a MotionEvent action with x, y as fractions of the screen) into a pointer
 * event on this screen, injected through Instrumentation as VKey does for keys, and moves the
 * cursor through the callback.
 */
public class VTouch {
    private static final String TAG = VTouch.class.getSimpleName();
    private Instrumentation inst = null;
    private VTouchCallback mCallback = null;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private long mDownTime = 0;

    public VTouch() {
        Log.d(TAG, "VTouch() start");
        Log.d(TAG, "VTouch() end");
    }

    /**
     * @param screenWidth
     *            屏幕宽 (0: x and y are taken as pixels)
     * @param screenHeight
     *            屏幕高
     */
    public boolean start(int screenWidth, int screenHeight, VTouchCallback callback) {
        Log.d(TAG, "start() start");
        boolean flag = true;
        try {
            mScreenWidth = screenWidth;
            mScreenHeight = screenHeight;
            mCallback = callback;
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
        inst = null;
        mCallback = null;
        Log.d(TAG, "stop() end");
    }

    /**
     * @param event
     *            MotionEvent.ACTION_DOWN, ACTION_UP or ACTION_MOVE
     * @return false when not started or for another action
     */
    public boolean sendTouchEventToAndroid(int event, double x, double y) {
        Log.d(TAG, "sendTouchEventToAndroid() start event = " + event);
        boolean flag = false;
        if (inst != null && (event == MotionEvent.ACTION_DOWN || event == MotionEvent.ACTION_UP
                || event == MotionEvent.ACTION_MOVE)) {
            double px = mScreenWidth > 0 ? x * mScreenWidth : x;
            double py = mScreenHeight > 0 ? y * mScreenHeight : y;
            VTouchCallback callback = mCallback;
            if (callback != null) {
                if (event == MotionEvent.ACTION_DOWN) {
                    callback.onChangeCursorToDrag();
                    callback.onShowCursor(px, py);
                } else if (event == MotionEvent.ACTION_MOVE) {
                    callback.onUpdateCursor(px, py);
                } else {
                    callback.onChangeCursorToPoint();
                    callback.onHideCursor();
                }
            }
            long now = SystemClock.uptimeMillis();
            if (event == MotionEvent.ACTION_DOWN) {
                mDownTime = now;
            }
            MotionEvent motionEvent = MotionEvent.obtain(mDownTime, now, event, (float) px,
                    (float) py, 0);
            try {
                // waits until the event is handled, so this must not run on the main thread
                inst.sendPointerSync(motionEvent);
            } catch (Exception e) {
                Log.e(TAG, "sendPointerSync: " + e);
            } finally {
                motionEvent.recycle();
            }
            flag = true;
        }
        Log.d(TAG, "sendTouchEventToAndroid() end");
        return flag;
    }
}
