/*
 * Runs _execute repeatedly on its own thread, sleeping mTime milliseconds between runs, until
 * stopThread clears the volatile flag that the loop checks before each pass.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.util.Log;

/**
 * 按固定间隔循环执行任务的线程
 */
public abstract class CustomThread extends Thread {
    private volatile boolean mFlag = false;
    private int mTime = 0;

    private final String TAG = CustomThread.class.getSimpleName();

    public synchronized void startThread(int time) {
        Log.d(TAG, "startThread() start");
        mFlag = true;
        mTime = time;
        // A Thread can be started only once, so a second startThread on the same instance throws
        // IllegalThreadStateException.
        super.start();
        Log.d(TAG, "startThread() end");
    }

    public synchronized void stopThread() {
        Log.d(TAG, "stopThread() start");
        mFlag = false;
        Log.d(TAG, "stopThread() end");
    }

    /** 是否在循环中 */
    public boolean getFlag() {
        return mFlag;
    }

    @Override
    public void run() {
        Log.d(TAG, "run() start");
        try {
            while (mFlag) {
                _execute();
                try {
                    if (mTime > 0) {
                        Thread.sleep(mTime);
                    }
                } catch (InterruptedException e) {
                    // An interrupt only cuts the sleep short; the loop keeps going while mFlag is
                    // true.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "run() end");
    }

    /** 抽象方法:每次循环执行的任务 */
    protected abstract void _execute();
}
