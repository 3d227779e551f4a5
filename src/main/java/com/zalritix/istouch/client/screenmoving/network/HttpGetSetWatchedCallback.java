package com.zalritix.istouch.client.screenmoving.network;

/**
 * Result of HttpGetSetWatched: the integer the server answered, or the error.
 */
public interface HttpGetSetWatchedCallback
{
    public void onWatchedData(int result);

    public void onError(Exception e);
}
