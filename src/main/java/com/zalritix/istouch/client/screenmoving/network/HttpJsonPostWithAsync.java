/*
 * Runs one JSON POST on a background thread and reports the reply or the exception through the
 * HttpGetAsyncCallback given to start(). The two start() overloads differ only in passing a
 * timeout to Http_json.post; each builds a CustomThread that runs _execute() once and then calls
 * stopThread() to end its loop. The newest thread is kept in mHttpThread for interrupt(), and the
 * callback is also stored in mCallback, though each thread calls the callback it captured.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

public class HttpJsonPostWithAsync
{
    public HttpJsonPostWithAsync()
    {
        Log.d(TAG, "HttpPostAsync() start");
        Log.d(TAG, "HttpPostAsync() end");
    }
    
    /**
     * Returns true once the thread is started, and false with no callback when callback or url is
     * null or url is empty; json may be null and is handed to Http_json.post as is.
     */
    public boolean start(final HttpGetAsyncCallback callback, final String url, final String json)
    {
        Log.d(TAG, "start() start");
        
        boolean result = false;
        if(callback != null && url != null && url.length() > 0)
        {
            mHttpThread = new CustomThread()
            {
                @Override
                protected void _execute()
                {
                    try
                    {
                        String data = Http_json.post(url, json);
                        // If onData throws, the same try hands that exception to onError as well.
                        callback.onData(data);
                    }
                    catch (Exception e)
                    {
                        callback.onError(e);
                    }
                    stopThread();
                }
            };
            // Each request answers the callback of its own start(), even when start() is called again.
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
     * Same as the first overload except that timeOut is passed on to Http_json.post, in whatever
     * unit that method expects.
     */
    public boolean start(final HttpGetAsyncCallback callback, final String url, final String json, final int timeOut)
    {
        Log.d(TAG, "start() start");
        
        boolean result = false;
        if(callback != null && url != null && url.length() > 0)
        {
            mHttpThread = new CustomThread()
            {
                @Override
                protected void _execute()
                {
                    try
                    {
                        String data = Http_json.post(url, json, timeOut);
                        callback.onData(data);
                    }
                    catch (Exception e)
                    {
                        callback.onError(e);
                    }
                    stopThread();
                }
            };
            // Both overloads share mHttpThread, so interrupt() reaches only the latest start().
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
        
        // Only logs when no thread exists yet or its interrupt flag is already set; otherwise it
        // sets that flag on the newest thread.
        if(mHttpThread != null)
        {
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
            Log.e(TAG, "interrupt(): mHttpThread is null!");
        }
        
        Log.d(TAG, "interrupt() end");
    }
    
    private abstract class CustomThread extends Thread
    {
        /**
         * run() is synchronized on the same thread object, so it waits for this method to return
         * and always sees mFlag already set to true.
         */
        public synchronized void startThread(int time)
        {
            Log.d(TAG, "startThread() start");
            super.start();
            mFlag = true;
            mTime = time;
            Log.d(TAG, "startThread() end");
        }
        
        /**
         * Called from _execute() on the worker thread itself, after the request, to end the run()
         * loop.
         */
        public synchronized void stopThread()
        {
            Log.d(TAG, "stopThread() start");
            super.stop();
            mFlag = false;
            Log.d(TAG, "stopThread() end");
        }
        
        @Override
        public synchronized void run()
        {
            Log.d(TAG, "run() start");
            
            try
            {
                while(mFlag == true)
                {
                    _execute();
                    try
                    {
                        // Both start() overloads pass 0, so no sleep happens between passes.
                        if(mTime > 0)
                        {
                            Thread.sleep(mTime);
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            Log.d(TAG, "run() end");
        }
        
        protected abstract void _execute();
        
        private boolean mFlag = false;
        private int mTime = 0;
        private final String TAG = CustomThread.class.getSimpleName();
    }
    
    private CustomThread mHttpThread = null;
    private HttpGetAsyncCallback mCallback = null;
    private final String TAG = HttpJsonPostWithAsync.class.getSimpleName();
}
