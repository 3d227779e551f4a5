package com.zalritix.istouch.client.screenmoving.entity;

import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelList;

import java.util.List;
import java.util.Map;

/**
 * One collected channel with its programme rows (maps from MapUtil.getProgramMap).
 */
public class CollectionNewData {
	public HttpGetAsyncChannelList.ChannelData data;
	public List<Map<String, Object>> programList;

	public HttpGetAsyncChannelList.ChannelData getData() {
		return data;
	}
}
