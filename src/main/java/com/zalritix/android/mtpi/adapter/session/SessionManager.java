package com.zalritix.android.mtpi.adapter.session;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.Adapter;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会话集合: the connected peers, under a tag. A peer that was discovered keeps its discovery tag,
 * so one tag names the device everywhere. Peers are matched by IP, because a message names its
 * sender only by address and protocol.
 */
public class SessionManager {
	private static final String TAG = SessionManager.class.getSimpleName();

	private Map<String, DeviceInfo> mSessions = new LinkedHashMap<String, DeviceInfo>();
	private int mCount = 0;

	/**
	 * 添加会话
	 * 
	 * @return the session's tag
	 */
	public synchronized String addSession(DeviceInfo info) {
		Log.d(TAG, "addSession() start");
		String tag = getTag(info);
		if (tag == null || tag.length() == 0) {
			tag = Adapter.getDiscoveryManager().getTag(info.getIp(), info.getProtocol());
		}
		if (tag == null) {
			mCount++;
			tag = "session" + mCount;
		}
		mSessions.put(tag, info);
		Log.d(TAG, "addSession() end tag = " + tag);
		return tag;
	}

	/**
	 * 获取会话标签
	 * 
	 * @return null when no session has this IP
	 */
	public synchronized String getTag(DeviceInfo info) {
		for (Map.Entry<String, DeviceInfo> entry : mSessions.entrySet()) {
			String ip = entry.getValue().getIp();
			if (ip != null && ip.equals(info.getIp())) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * 获取会话
	 * 
	 * @return null for a null or unknown tag
	 */
	public synchronized DeviceInfo getSession(String tag) {
		if (tag == null) {
			return null;
		}
		return mSessions.get(tag);
	}

	/**
	 * 清除当前会话 (a client keeps one session at a time)
	 */
	public synchronized void clearCurSession() {
		Log.d(TAG, "clearCurSession()");
		mSessions.clear();
	}
}
