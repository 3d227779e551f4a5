/*
 * Application base on LitePal that calls the superclass for onCreate, onConfigurationChanged and
 * onLowMemory, then passes each to an abstract hook. Messages sent through haveMessage go to a
 * Handler, which hands each non-null one to _onMessage. Subclasses implement every hook; _finish
 * is declared but not called here.
 */
package com.zalritix.istouch.framework.application;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.litepal.LitePalApplication;

/**
 * 应用程序基类
 */
public abstract class BaseApplication extends LitePalApplication {
    protected static final String TAG = "BaseApplication";

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the application, the
     * main thread, so _onMessage runs there.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "Handler::handleMessage() start");

            if (null != msg) {
                _onMessage(msg);
            }

            Log.d(TAG, "Handler::handleMessage() end");
        }
    };

    @Override
    public void onCreate() {
        // The superclass runs first so the LitePal base setup is done before the subclass's _init.
        super.onCreate();

        Log.d(TAG, "onCreate() start");

        _init();

        Log.d(TAG, "onCreate() end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "onConfigurationChanged() start");

        _onConfigurationChanged(newConfig);

        Log.d(TAG, "onConfigurationChanged() end");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Log.d(TAG, "onLowMemory() start");

        _onLowMemory();

        Log.d(TAG, "onLowMemory() end");
    }

    protected abstract void _init();

    protected abstract void _finish();

    protected abstract void _onMessage(Message msg);

    protected abstract void _onConfigurationChanged(Configuration newConfig);

    protected abstract void _onLowMemory();

    /**
     * Synchronized on the application instance. sendMessage returns false when the message could
     * not be queued, for example while the looper is quitting.
     */
    public final synchronized boolean haveMessage(Message msg) {
        Log.d(TAG, "haveMessage() start");

        boolean result = mHandler.sendMessage(msg);

        Log.d(TAG, "haveMessage() end");

        return result;
    }
}
