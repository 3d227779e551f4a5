package com.zalritix.istouch.client.screenmoving.network;

import java.util.List;

/**
 * Result of HttpGetAsyncChannelList: the usable channels, or the error.
 */
public interface HttpGetAsyncChannelListCallback
{
    public void onChannelListData(List<HttpGetAsyncChannelList.ChannelData> channelList);

    public void onError(Exception e);
}
