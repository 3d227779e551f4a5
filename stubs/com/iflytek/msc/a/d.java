/*
 * Stand-in for the iFlytek MSC SDK's activity mark (the SDK is not served): notes the time the
 * SDK last received audio.
 */
package com.iflytek.msc.a;

import android.os.SystemClock;

public class d
{
    // 最后一次活动时间
    private static long sLast = 0;

    public static void b()
    {
        sLast = SystemClock.elapsedRealtime();
    }
}
