/*
 * Static typed getters and setters over one private preferences file; every key passes through
 * keyOf on both write and read, so a null key written is read back under the same name.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的存取工具（位置、播放记录、收藏等）
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** A null key (a channel without a name) is stored under "null". */
    private static String keyOf(String key) {
        return String.valueOf(key);
    }

    public static void setValue(Context context, String key, String value) {
        // commit writes synchronously before the next line runs, so a read right after the set
        // sees the new value.
        getPreferences(context).edit().putString(keyOf(key), value).commit();
    }

    public static void setValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(keyOf(key), value).commit();
    }

    public static void setValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(keyOf(key), value).commit();
    }

    public static int getIntValue(Context context, String key) {
        // A missing key reads as 0; use the three-argument form when 0 is a valid stored value.
        return getIntValue(context, key, 0);
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return getPreferences(context).getInt(keyOf(key), defValue);
    }

    public static String getStringValue(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return getPreferences(context).getString(keyOf(key), "");
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(keyOf(key), defValue);
    }
}
