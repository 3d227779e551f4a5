/*
 * Runs a single HTTP GET through Http.get on a CustomThread and hands the response text, or the
 * exception, to an HttpGetAsyncCallback on that worker thread. start builds the thread, stores the
 * callback and starts it. interrupt asks the stored thread to stop. Both are held in fields, so a
 * later start replaces them, and interrupt then reaches only the latest request.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import com.zalritix.istouch.client.screenmoving.utils.CustomThread;

import java.util.Map;

/**
 * Runs one Http.get on a new thread and reports the result through the callback on that
 * thread, not on the caller's.
 */
public class HttpGetAsync
{
    public HttpGetAsync()
    {
        Log.d(TAG, "HttpGetAsync() start");
        Log.d(TAG, "HttpGetAsync() end");
    }
    
    public boolean start(HttpGetAsyncCallback callback, final String url, final Map<String, String> param)
    {
        Log.d(TAG, "start() start");
        
        boolean result = false;
        // On a null callback or an empty url nothing starts, false is returned and the callback is
        // not called.
        if(callback != null && url != null && url.length() > 0)
        {
            mHttpThread = new CustomThread()
            {
                @Override
                protected void _execute()
                {
                    try
                    {
                        String data = Http.get(url, param);
                        mCallback.onData(data);
                    }
                    catch (Exception e)
                    {
                        // Any exception from the request, including one thrown by onData itself,
                        // lands here, so onError can follow an onData call.
                        mCallback.onError(e);
                    }
                    // Reached after whichever of onData or onError ran.
                    stopThread();
                }
            };
            // Set before startThread so the worker finds the callback in place when it reports.
            mCallback = callback;
            mHttpThread.startThread(0);
            result = true;
        }
        else
        {
            Log.e(TAG,"start(): callback or url is null!");
        }
        
        Log.d(TAG, "start() end");
        return result;
    }

    public void interrupt()
    {
        Log.d(TAG, "interrupt() start");
        
        if(mHttpThread != null)
        {
            // An already-interrupted thread is only logged, so repeated calls do nothing more than
            // log.
            if(mHttpThread.isInterrupted() == false)
            {
                mHttpThread.interrupt();
            }
            else
            {
                Log.e(TAG, "interrupt(): mHttpThread is interrupted!");
            }
        }
        else
        {
            // Before any successful start there is no thread, and the call only logs.
            Log.e(TAG, "interrupt(): mHttpThread is null!");
        }
        
        Log.d(TAG, "interrupt() end");
    }
    
    private CustomThread mHttpThread = null;
    private HttpGetAsyncCallback mCallback = null;
    private final String TAG = HttpGetAsync.class.getSimpleName();
}
