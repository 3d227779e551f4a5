/*
 * Stand-in for the umeng push SDK (a push service, not served): a plain no-op agent.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }
}
