/*
 * Wraps one private SharedPreferences file; every instance reads and writes the same file, so
 * values set through one instance are seen by all.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户相关的设置（zalritixId、uid、登录状态、手机号等）
 */
public class BasePreferences {
	private static final String FILE_NAME = "base_preferences";
	private SharedPreferences mPreferences;

	public BasePreferences(Context context) {
		mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** "" when absent. */
	public String getStringData(String key) {
		return mPreferences.getString(key, "");
	}

	public void setStringData(String key, String value) {
		// commit writes synchronously before returning, so a read right after sees the value; its
		// success flag is not checked.
		mPreferences.edit().putString(key, value).commit();
	}

	/** false when absent. */
	public boolean getBooleanData(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public void setBooleanData(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
