/*
 * Sends a JSON body with Http_json.post on a CustomThread and reports the response text, or the
 * exception, to an HttpGetAsyncCallback on that worker thread. Both start forms build the thread,
 * store the callback, start it and return true, and they differ only in whether a timeout is
 * passed on. A null callback or an empty url starts nothing and returns false. The thread and
 * callback live in fields, so a second start replaces the ones held from the first.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import com.zalritix.istouch.client.screenmoving.utils.CustomThread;

import org.json.JSONObject;

/**
 * Runs one Http_json.post (JSON body) on a new thread and reports the result through the
 * callback on that thread, not on the caller's.
 */
public class HttpJsonPostAsync
{
    public HttpJsonPostAsync()
    {
        Log.d(TAG, "HttpJsonPostAsync() start");
        Log.d(TAG, "HttpJsonPostAsync() end");
    }
    
    public boolean start(HttpGetAsyncCallback callback, final String url, final JSONObject param)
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
                        // param is handed to Http_json.post as given, null included.
                        String data = Http_json.post(url, param);
                        mCallback.onData(data);
                    }
                    catch (Exception e)
                    {
                        // This also catches an exception thrown from onData, so onError can run
                        // after onData for the same request.
                        mCallback.onError(e);
                    }
                    stopThread();
                }
            };
            // Stored before startThread so the worker reads this callback and not null.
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

    /**
     * Works like the three-argument form with timeOut (milliseconds) for connecting and reading.
     */
    public boolean start(HttpGetAsyncCallback callback, final String url, final JSONObject param, final int timeOut)
    {
        Log.d(TAG, "start() start");
        
        boolean result = false;
        // Same checks as the three-argument form: a null callback or an empty url returns false,
        // and no callback is made.
        if(callback != null && url != null && url.length() > 0)
        {
            mHttpThread = new CustomThread()
            {
                @Override
                protected void _execute()
                {
                    try
                    {
                        // The only difference from the three-argument form: timeOut is passed on
                        // as given.
                        String data = Http_json.post(url, param, timeOut);
                        mCallback.onData(data);
                    }
                    catch (Exception e)
                    {
                        mCallback.onError(e);
                    }
                    // Reached after whichever callback ran.
                    stopThread();
                }
            };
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
    
    private CustomThread mHttpThread = null;
    private HttpGetAsyncCallback mCallback = null;
    private final String TAG = HttpJsonPostAsync.class.getSimpleName();
}
