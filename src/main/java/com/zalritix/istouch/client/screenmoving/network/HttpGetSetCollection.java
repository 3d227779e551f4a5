/*
 * Takes a CollectionData and a callback through start(), which logs and returns false without
 * sending anything; interrupt() forwards to the held HttpGetAsync and prints any exception instead
 * of throwing it.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import com.zalritix.istouch.client.screenmoving.data.CollectionData;

public class HttpGetSetCollection
{
    public HttpGetSetCollection()
    {
        Log.d(TAG, "HttpGetCollection() start");
        Log.d(TAG, "HttpGetCollection() end");
    }
    
    /**
     * No callback is ever invoked from here, so the false return is the only outcome a caller
     * sees.
     */
    public boolean start(HttpGetSetCollectionCallback callback, CollectionData data)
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
    private HttpGetSetCollectionCallback mCallback = null;
    private final String TAG = HttpGetSetCollection.class.getSimpleName();
}
