package com.zalritix.istouch.client.screenmoving.network;

/**
 * Callback type of HttpGetSetCollection, which as written never calls back.
 */
public interface HttpGetSetCollectionCallback
{
}
