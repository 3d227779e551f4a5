/*
 * Base application that keeps the list of open windows and hands each received ISTouch broadcast
 * to a subclass; the subclass decides how the receiver is registered, and _init and _finish pass
 * it the same receiver object so unregistering matches registering.
 */
package com.zalritix.istouch.framework.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalritix.istouch.framework.window.ISTouchWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * ISTouch应用程序基类：管理窗体列表，并接收ISTouch广播
 */
public abstract class ISTouchApplication extends BaseApplication {
    protected static final String TAG = "ISTouchApplication";

    /** 已创建的窗体，最后一个为顶层窗体 */
    protected List<ISTouchWindow> mWindowList = new ArrayList<ISTouchWindow>();

    /** 应用程序类名，同时作为ISTouch广播的action */
    protected String mClassName = null;

    private final BroadcastReceiver mISTouchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive() start");

            // getExtras may be null, and that null is passed on unchanged.
            _onISTouchBroadcast(intent.getExtras());

            Log.d(TAG, "onReceive() end");
        }
    };

    @Override
    protected void _init() {
        Log.d(TAG, "_init() start");

        // The runtime class name, so a subclass yields its own name rather than this base class.
        mClassName = getClass().getName();
        _registISTouchBroadcast(mISTouchReceiver);

        Log.d(TAG, "_init() end");
    }

    @Override
    protected void _finish() {
        Log.d(TAG, "_finish() start");

        _unregistISTouchBroadcast(mISTouchReceiver);

        Log.d(TAG, "_finish() end");
    }

    public void addWindow(ISTouchWindow window) {
        // No duplicate check: adding a window twice stores it twice, and remove drops only the
        // first occurrence.
        mWindowList.add(window);
    }

    public void removeWindow(ISTouchWindow window) {
        mWindowList.remove(window);
    }

    protected abstract void _onISTouchBroadcast(Bundle bundle);

    protected abstract void _registISTouchBroadcast(BroadcastReceiver receiver);

    protected abstract void _unregistISTouchBroadcast(BroadcastReceiver receiver);
}
