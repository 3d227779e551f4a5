/*
 * Lazily created singleton that asks the system connectivity and telephony services for the active
 * network's type and for a carrier code derived from SIM identifiers.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 手机网络类型与运营商
 */
public class TelePhoneUtils {
	private static final String TAG = "TelePhoneUtils";
	private static TelePhoneUtils instance = null;

	public static synchronized TelePhoneUtils getInstance() {
		if (instance == null) {
			instance = new TelePhoneUtils();
		}
		return instance;
	}

	/** 有活动网络且不是 Wi-Fi（即使用手机流量） */
	public boolean isNotWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A device with no active network returns false here, so false does not mean Wi-Fi is in
		// use.
		return info != null && info.getType() != ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 运营商：1 中国移动，2 中国联通，3 中国电信，0 未知。Read from the IMSI, or the SIM operator
	 * (MCC+MNC) when there is no IMSI.
	 */
	public int getProvider(Context context) {
		Log.d(TAG, "getProvider() start");
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		if (TextUtils.isEmpty(imsi)) {
			// Both strings begin with the same five digits, so one set of prefix checks serves
			// either source.
			imsi = tm.getSimOperator();
		}
		// Stays 0 when both strings are empty or no prefix matches.
		int provider = 0;
		if (!TextUtils.isEmpty(imsi)) {
			// Prefixes are tested in order with startsWith, so only the first matching group sets
			// the code.
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46004") || imsi.startsWith("46007")
					|| imsi.startsWith("46008")) {
				provider = 1;
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")
					|| imsi.startsWith("46009")) {
				provider = 2;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")
					|| imsi.startsWith("46011")) {
				provider = 3;
			}
		}
		Log.d(TAG, "getProvider() end provider=" + provider);
		return provider;
	}
}
