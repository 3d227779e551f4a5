/*
 * Accepts a callback and a list of WatchedData through start(), which logs when the input is
 * missing and returns false in every case without sending a request; interrupt() forwards to the
 * held HttpPostAsync and prints any exception instead of throwing it.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import com.zalritix.istouch.client.screenmoving.data.WatchedData;

import java.util.List;

public class HttpPostBatchWatched
{
    public HttpPostBatchWatched()
    {
        Log.d(TAG, "HttpPostBatchWatched() start");
        Log.d(TAG, "HttpPostBatchWatched() end");
    }
    
    public boolean start(HttpGetSetWatchedCallback callback, List<WatchedData> dataList)
    {
        Log.d(TAG, "start() start");
        
        boolean result = false;        
        // A null callback, a null list or an empty list is logged as missing parameters; valid
        // input skips the log but gets the same false.
        if(callback == null || dataList == null || dataList.size() <= 0)
        {
        	Log.d(TAG, "start() param is null.");
        }
        
        Log.d(TAG, "start() end");
        return result;
    }
    
    public void interrupt()
    {
        Log.d(TAG, "interrupt() start");
        
        try
        {
            mHttpPost.interrupt();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        Log.d(TAG, "interrupt() end");
    }
    
    private HttpPostAsync mHttpPost = new HttpPostAsync();
    private HttpGetSetWatchedCallback mCallback = null;
    private final String TAG = HttpPostBatchWatched.class.getSimpleName();
}
