/*
 * Stand-in for LitePal's LitePalApplication (LitePal is not served by any registry): keeps the
 * application context for the LitePal stand-in's database.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
