/*
 * Stand-in for the umeng analytics SDK (an analytics service, not served): every call is a no-op.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String event) {
    }

    public static void onEventBegin(Context context, String event) {
    }

    public static void onEventEnd(Context context, String event) {
    }
}
