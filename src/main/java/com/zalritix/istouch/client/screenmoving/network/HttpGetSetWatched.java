/*
 * Reports a watched item to the server. start() turns a WatchedData into a string parameter map,
 * nests the title details as a JSON string under "titledata", and sends it through an HttpGetAsync
 * to the add-watched address from ConstantValues. The reply is read as an integer and passed to
 * onWatchedData, and failures go to onError. interrupt() cancels through the same HttpGetAsync.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.content.Context;
import android.util.Log;

import com.zalritix.istouch.client.screenmoving.data.WatchedData;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGetSetWatched
{
    public HttpGetSetWatched()
    {
        Log.d(TAG, "HttpGetSetWatched() start");
        Log.d(TAG, "HttpGetSetWatched() end");
    }
    
    /**
     * Returns false when callback or data is null or when building the parameters throws, for
     * instance on a null data.mTitleData; otherwise returns what mHttpGet.start reports.
     */
    public boolean start(HttpGetSetWatchedCallback callback, WatchedData data, Context context)
    {
        Log.d(TAG, "start() start");
        
        boolean result = false;        
        if(callback != null && data != null)
        {
        	try
            {
            	mCallback = callback;
            	Map<String, String> params = new HashMap<String, String>();
            	params.put("type", data.mType);
            	params.put("uid", data.mUserId);
            	params.put("objectid", data.mObjectId);
            	params.put("datepoint", data.mDatePoint);
            	params.put("detailsid", String.valueOf(data.mDetailsId));
            	// watchtime and templateid are sent on every request, always with empty values.
            	params.put("watchtime", "");
                params.put("templateid", "");

            	// With org.json, putting a null value drops the key, so a null title field is left
            	// out of titledata instead of being sent as null.
            	JSONObject info = new JSONObject();
            	info.put("type", data.mTitleData.mType);
            	info.put("picurl", data.mTitleData.mPicurl);
            	info.put("title", data.mTitleData.mTitle);
            	info.put("actor", data.mTitleData.mActor);
            	info.put("director", data.mTitleData.mDirectors);
            	params.put("titledata", info.toString());
            	
                result = mHttpGet.start(new HttpGetAsyncCallback()
                {
					@Override
					public void onData(String data)
					{
						Log.d(TAG, "onData() data = " + data);
						// Here data is the reply text, which shadows the WatchedData parameter; it
						// must be a decimal integer, since Integer.parseInt throws on anything
						// else. An empty reply gets no callback.
						if(data != null && data.length() > 0)
						{
							mCallback.onWatchedData(Integer.parseInt(data));
						}
					}

					@Override
					public void onError(Exception e)
					{
						e.printStackTrace();
						mCallback.onError(e);
					}

                }, ConstantValues.getInstance(context).getAddWatched(), params);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                result = false;
            }
        }
        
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
    private HttpGetSetWatchedCallback mCallback = null;
    private final String TAG = HttpGetSetWatched.class.getSimpleName();
}
