package com.zalritix.android.mtpi.adapter.discovery;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发现设备集合: every device that answered a discovery, under a tag. A device found again over the
 * same protocol at the same IP keeps its tag and gets the new info.
 */
public class DiscoveryManager {
	private static final String TAG = DiscoveryManager.class.getSimpleName();

	private Map<String, DeviceInfo> mDiscoverers = new LinkedHashMap<String, DeviceInfo>();
	private int mCount = 0;

	/**
	 * 添加发现的设备
	 * 
	 * @return the device's tag
	 */
	public synchronized String addDiscoverer(DeviceInfo info) {
		Log.d(TAG, "addDiscoverer() start");
		String tag = getTag(info.getIp(), info.getProtocol());
		if (tag == null) {
			mCount++;
			tag = "device" + mCount;
		}
		mDiscoverers.put(tag, info);
		Log.d(TAG, "addDiscoverer() end tag = " + tag);
		return tag;
	}

	/**
	 * 获取发现的设备
	 * 
	 * @return null for a null or unknown tag
	 */
	public synchronized DeviceInfo getCurDiscoverer(String tag) {
		if (tag == null) {
			return null;
		}
		return mDiscoverers.get(tag);
	}

	/**
	 * The tag of the device at this IP over this protocol; null when there is none.
	 */
	public synchronized String getTag(String ip, int protocol) {
		for (Map.Entry<String, DeviceInfo> entry : mDiscoverers.entrySet()) {
			DeviceInfo info = entry.getValue();
			if (ip != null && ip.equals(info.getIp()) && protocol == info.getProtocol()) {
				return entry.getKey();
			}
		}
		return null;
	}
}
