package com.zalritix.istouch.client.screenmoving.network;

/**
 * Callback type of HttpGetScoreRecord, which as written never calls back.
 */
public interface HttpGetScoreRecordCallback
{
}
