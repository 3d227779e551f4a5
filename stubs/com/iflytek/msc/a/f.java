/*
 * Stand-in for the iFlytek MSC SDK's log (the SDK is not served): writes to the Android log.
 */
package com.iflytek.msc.a;

import android.util.Log;

public class f
{
    public static void a(String msg)
    {
        Log.d("MSC", msg);
    }
}
