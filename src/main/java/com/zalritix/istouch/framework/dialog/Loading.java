package com.zalritix.istouch.framework.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * 加载中提示框工具类
 */
public final class Loading {
    private static final String TAG = "Loading";

    /**
     * 当前显示的加载框
     */
    private static ProgressDialog mDialog = null;

    /**
     * 显示加载框
     *
     * @param context 提示框父级界面上下文对象
     * @param title   标题
     * @param message 提示信息
     */
    public static void show(Context context, String title, String message) {
        Log.d(TAG, "show() start");

        // Only one dialog is tracked, so a new show closes the previous one first.
        if (null != mDialog) {
            close();
        }

        // With a null context nothing is shown.
        if (null != context) {
            mDialog = ProgressDialog.show(context, title, message);
        }

        Log.d(TAG, "show() end");
    }

    /**
     * 关闭加载框
     */
    public static void close() {
        Log.d(TAG, "close() start");

        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        } else {
            Log.w(TAG, "close(): mDialog is not showing");
        }

        Log.d(TAG, "close() end");
    }
}
