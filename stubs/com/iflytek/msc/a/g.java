/*
 * Stand-in for the iFlytek MSC SDK's login (a sign-in service, not served): a plain login of the
 * app by its package name, so that the synthesis can run.
 */
package com.iflytek.msc.a;

import android.content.Context;

public class g
{
    // 已登录的应用
    private static String sUser = null;

    public static synchronized void a(Context context)
    {
        if (sUser == null)
        {
            sUser = context.getPackageName();
            f.a("login " + sUser);
        }
    }
}
