package com.zalritix.istouch.client.screenmoving.network;

/**
 * Callback type of HttpGetSelectCollection, which as written never calls back.
 */
public interface HttpGetSelectCollectionCallback
{
}
