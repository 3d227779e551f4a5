/*
 * Keeps at most one Toast at a time in a static field. show cancels any earlier toast before
 * making and showing the new one, and close cancels and clears it. isShowing only reports whether
 * the field is set. The field is not cleared when a toast times out by itself, so isShowing stays
 * true until close or the next show.
 */
package com.zalritix.istouch.framework.dialog;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Toast提示框工具类
 */
public final class ToastHint {
    private static final String TAG = "ToastHint";

    /**
     * Toast提示框类型
     */
    private static Toast mToast = null;

    /**
     * 显示提示框
     *
     * @param context  提示框父级界面上下文对象，用于获取系统资源文件来加载布局
     * @param hint     提示信息
     * @param duration 显示时间
     */
    public static void show(Context context, String hint, int duration) {
        Log.d(TAG, "show() start");

        if (null != mToast) {
            Log.w(TAG, "show(): mToast is showing");

            close();
        }

        // With a null context the earlier toast is still closed, but nothing is shown and the
        // field stays null.
        if (null != context) {
            mToast = Toast.makeText(context, hint, duration);
            mToast.show();
        }

        Log.d(TAG, "show() end");
    }

    /**
     * 关闭提示框
     */
    public static void close() {
        Log.d(TAG, "close() start");

        if (null != mToast) {
            mToast.cancel();
            // Clearing the field is what makes isShowing return false afterwards.
            mToast = null;
        } else {
            Log.w(TAG, "close(): mToast is not showing");
        }

        Log.d(TAG, "close() end");
    }

    /**
     * 是否有显示中的提示框
     *
     * @return 是否有显示中的提示框
     */
    public static boolean isShowing() {
        Log.d(TAG, "isShowing() start");

        boolean result = false;

        if (null != mToast) {
            result = true;
        }

        Log.d(TAG, "isShowing() end");

        return result;
    }
}
