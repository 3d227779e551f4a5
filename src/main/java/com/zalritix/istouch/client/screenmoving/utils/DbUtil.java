/*
 * Static helpers that open a ChannelHistory, write or read one batch of items, and close it again;
 * both methods lock the class, so a write and a read never overlap.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.util.Log;

import com.zalritix.istouch.client.screenmoving.database.ChannelHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道观看历史（ChannelHistory）的读写
 */
public class DbUtil {
	private static final String TAG = "DbUtil";

	/** 记录频道的最近选择时间；context 为空时不做任何事 */
	public static synchronized void AddOrUpdateDbChannel(Context context, int channelId, long time) {
		Log.d(TAG, "AddOrUpdateDbChannel() start");
		// The do-while(false) block lets the null check leave through break and still reach the
		// end log.
		do {
			if (context == null) {
				Log.e(TAG, "AddOrUpdateDbChannel(): context is null!");
				break;
			}
			ChannelHistory history = new ChannelHistory();
			if (history.open(context)) {
				ChannelHistory.ChannelHistoryItem item = new ChannelHistory.ChannelHistoryItem();
				item.mChannelID = channelId;
				item.mTime = time;
				history.updateDataItem(item);
			}
			// close runs whether or not open succeeded.
			history.close();
		} while (false);
		Log.d(TAG, "AddOrUpdateDbChannel() end");
	}

	/** 最近选择的频道在前 */
	public static synchronized List<ChannelHistory.ChannelHistoryItem> getDbChannelList(Context context) {
		Log.d(TAG, "getDbChannelList() start");
		// Starts empty, so a null context or a failed open returns an empty list, not null.
		List<ChannelHistory.ChannelHistoryItem> list = new ArrayList<ChannelHistory.ChannelHistoryItem>();
		do {
			if (context == null) {
				Log.e(TAG, "getDbChannelList(): context is null!");
				break;
			}
			ChannelHistory history = new ChannelHistory();
			if (history.open(context)) {
				list = history.getDataList();
			}
			history.close();
		} while (false);
		Log.d(TAG, "getDbChannelList() end");
		return list;
	}
}
