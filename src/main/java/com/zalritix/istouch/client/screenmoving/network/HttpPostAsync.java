/*
 * Posts form parameters with Http.post on a CustomThread and reports the response text, or the
 * exception, to an HttpGetAsyncCallback on that worker thread. start launches the request, and
 * interrupt asks the running thread to stop. The thread and callback are fields, so each start
 * replaces them, and interrupt then targets only the latest request.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import com.zalritix.istouch.client.screenmoving.utils.CustomThread;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs one Http.post (form parameters) on a new thread and reports the result through the
 * callback on that thread, not on the caller's.
 */
public class HttpPostAsync
{
    public HttpPostAsync()
    {
        Log.d(TAG, "HttpPostAsync() start");
        Log.d(TAG, "HttpPostAsync() end");
    }
    
    public boolean start(HttpGetAsyncCallback callback, final String url, final List<NameValuePair> param)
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
                        // param is a list of Apache name/value pairs and is passed on as given,
                        // null included.
                        String data = Http.post(url, param);
                        mCallback.onData(data);
                    }
                    catch (Exception e)
                    {
                        // This also catches an exception thrown from onData, so both callbacks can
                        // run for one request.
                        mCallback.onError(e);
                    }
                    stopThread();
                }
            };
            // Set before the thread starts so the worker finds the callback in place.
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
            // A thread already marked interrupted is only logged, so repeated calls do nothing
            // more than log.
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
    private final String TAG = HttpPostAsync.class.getSimpleName();
}
