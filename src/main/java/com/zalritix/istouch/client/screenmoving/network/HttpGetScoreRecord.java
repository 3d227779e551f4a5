/*
 * Offers a score-record lookup for a user and an EPG id with the same start()/interrupt() shape as
 * the other request classes here, but start() only logs and returns false without contacting the
 * network.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

public class HttpGetScoreRecord
{
    public HttpGetScoreRecord()
    {
        Log.d(TAG, "HttpGetScoreRecord() start");
        Log.d(TAG, "HttpGetScoreRecord() end");
    }
    
    public boolean start(HttpGetScoreRecordCallback callback, String userid, String epgid)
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
    private HttpGetScoreRecordCallback mCallback = null;
    private final String TAG = HttpGetScoreRecord.class.getSimpleName();
    
    /**
     * Plain holder for an opinion and a score, both 0 until set.
     */
    public static class ScoreRecordData
    {
    	public int mOpinion = 0;
    	public int mScore = 0;
    }
}
