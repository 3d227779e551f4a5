package com.zalritix.istouch.client.screenmoving.network;

/**
 * Result of one asynchronous request: the response body, or the exception that ended it. Both are
 * called on the request's own thread.
 */
public interface HttpGetAsyncCallback
{
    public void onData(String data);

    public void onError(Exception e);
}
