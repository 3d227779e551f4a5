/*
 * Reports how much data this app's UID has sent and received, in megabytes rounded to one decimal
 * place, using TrafficStats. It counts only while the active network is available and is mobile or
 * Wi-Fi, and only when the app's package name equals a fixed name. In every other case it returns
 * 0.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.util.Log;

/** 通过 TrafficStats 类来获取手机流量信息 */
public class FlowIsNotWiFi {

	private static final String TAG = "FlowIsNotWiFi";
	
	/**
	 * 返回 当前应用程序使用流量 单位：M
	 * @param context 上下文
	 * @return 流量，保留一位小数
	 */
	public static float getFlow(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ApplicationInfo ai = context.getApplicationInfo();
		float flow = 0;
		int uid = 0;
		// getActiveNetworkInfo returns null when there is no active network; flow then stays 0 and
		// the method returns 0.0.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null && info.isAvailable()){
			int mNetworkType = info.getType();
			if (mNetworkType == ConnectivityManager.TYPE_MOBILE) {
				Log.d(TAG, ai.packageName);
				if (ai.packageName.equalsIgnoreCase("com.zalritix.istouch.client.screenmoving")) {
					uid = ai.uid;
					Log.d(TAG, "uid=" + uid);
					Log.d(TAG, "TrafficStats.getUidRxBytes(uid)="
							+ TrafficStats.getUidRxBytes(uid));
					Log.d(TAG, "TrafficStats.getUidTxBytes(uid)="
							+ TrafficStats.getUidTxBytes(uid));
					// TrafficStats returns -1 when a UID count is unsupported; a -1 receive count
					// makes the total 0, and a -1 send count adds nothing.
					flow = TrafficStats.getUidRxBytes(uid) == -1 ? 0
							: (TrafficStats.getUidRxBytes(uid) + (TrafficStats
									.getUidTxBytes(uid) == -1 ? 0
									: TrafficStats.getUidTxBytes(uid)));
					// Bytes become megabytes by dividing by 1024 twice, e.g. 5,242,880 bytes gives
					// 5.0.
					flow = flow/1024/1024;//B换算成M
					Log.d(TAG, "所消耗2G/3G流量" + flow);
				}
			}
			// A connection has a single type, so at most one of the mobile and Wi-Fi branches
			// runs; both compute the total the same way.
			if(info.getType() == ConnectivityManager.TYPE_WIFI){
				Log.d(TAG, ai.packageName);
				if (ai.packageName.equalsIgnoreCase("com.zalritix.istouch.client.screenmoving")) {
					uid = ai.uid;
					Log.d(TAG, "uid=" + uid);
					Log.d(TAG, "TrafficStats.getUidRxBytes(uid)="
							+ TrafficStats.getUidRxBytes(uid));
					Log.d(TAG, "TrafficStats.getUidTxBytes(uid)="
							+ TrafficStats.getUidTxBytes(uid));
					flow = TrafficStats.getUidRxBytes(uid) == -1 ? 0
							: (TrafficStats.getUidRxBytes(uid) + (TrafficStats
									.getUidTxBytes(uid) == -1 ? 0
									: TrafficStats.getUidTxBytes(uid)));
					flow = flow/1024/1024;//B换算成M
					Log.d(TAG, "所消耗的wifi的流量=" + flow);
				}
			}
		}
		// Rounds to one decimal place: 1.26 becomes 12.6, which rounds to 13 and divides back to
		// 1.3.
		return Math.round(flow*10)/10.f;
	}
}
