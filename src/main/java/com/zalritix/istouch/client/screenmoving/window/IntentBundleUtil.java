/*
 * OSGi bundle activator whose start and stop callbacks only write an info log saying the plugin
 * has started or stopped; it keeps no state.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.util.Log;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class IntentBundleUtil implements BundleActivator {
    private final String TAG = IntentBundleUtil.class.getSimpleName();

    @Override
    public void start(BundleContext context) throws Exception {
        Log.i(TAG, "移动魔百和插件被启动");

    }

    @Override
    public void stop(BundleContext context) throws Exception {
        Log.i(TAG, "移动魔百和插件被关闭");
    }

}
