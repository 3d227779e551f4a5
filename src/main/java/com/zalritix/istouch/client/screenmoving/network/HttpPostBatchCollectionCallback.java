package com.zalritix.istouch.client.screenmoving.network;

/**
 * Callback type of HttpPostBatchCollection, which as written never calls back.
 */
public interface HttpPostBatchCollectionCallback
{
}
