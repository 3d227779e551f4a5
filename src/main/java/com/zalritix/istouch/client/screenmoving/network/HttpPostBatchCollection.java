/*
 * Accepts a callback and a list of CollectionData for a batch post through start(), which checks
 * both for null, reads the list size and returns false without sending a request; interrupt()
 * forwards to the held HttpPostAsync and prints any exception it throws.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import com.zalritix.istouch.client.screenmoving.data.CollectionData;

import java.util.List;

public class HttpPostBatchCollection
{
    public HttpPostBatchCollection()
    {
        Log.d(TAG, "HttpPostBatchCollection() start");
        Log.d(TAG, "HttpPostBatchCollection() end");
    }
    
    /**
     * No callback is invoked, so the false return is the whole result for every input, an empty
     * list included.
     */
    public boolean start(HttpPostBatchCollectionCallback callback, List<CollectionData> dataList)
    {
        Log.d(TAG, "start() start");
        
        boolean result = false;        
        if(callback != null && dataList != null)
        {
            dataList.size();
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
    private HttpPostBatchCollectionCallback mCallback = null;
    private final String TAG = HttpPostBatchCollection.class.getSimpleName();
}
