/*
 * Offers start() and interrupt() for a collection lookup by user id and EPG id; start() logs,
 * keeps none of its arguments and returns false without sending a request, while interrupt()
 * forwards to an HttpGetAsync and swallows anything it throws.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

public class HttpGetSelectCollection
{
    public HttpGetSelectCollection()
    {
        Log.d(TAG, "HttpGetSelectCollection() start");
        Log.d(TAG, "HttpGetSelectCollection() end");
    }
    
    /**
     * Callers must treat the false result as "not started"; no callback follows it.
     */
    public boolean start(HttpGetSelectCollectionCallback callback, String userid, String epgid)
    {
        Log.d(TAG, "start() start");
        
        boolean result = false;        
        
        Log.d(TAG, "start() end");
        return result;
    }
    
    public void interrupt()
    {
        Log.d(TAG, "interrupt() start");
        
        try
        {
            mHttpGet.interrupt();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        Log.d(TAG, "interrupt() end");
    }
    
    private HttpGetAsync mHttpGet = new HttpGetAsync();
    private HttpGetSelectCollectionCallback mCallback = null;
    private final String TAG = HttpGetSelectCollection.class.getSimpleName();
}
