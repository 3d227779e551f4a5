/*
 * Stand-in for the iFlytek MSC SDK's main class (the SDK is not served; named a_2 because a class
 * com.iflytek.msc.a would clash with the package com.iflytek.msc.a): tells whether the params
 * carry a login of their own (appid=), so that no default login is needed.
 */
package com.iflytek.msc;

public class a_2
{
    public static boolean a(String params)
    {
        return params != null && params.contains("appid=");
    }
}
