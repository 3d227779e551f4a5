/*
 * Fetches a channel's program schedule for all days and returns it as a list of ProgramInfoBox
 * objects, each holding one day's play date and its ProgramDataBox entries. start() reads the host
 * address from the "host_name" preferences, appends the channel id and a sort order, and hands the
 * URL to the held HttpGetAsync. The anonymous HttpGetAsyncCallback parses the JSON array reply and
 * forwards either the finished list or the exception to mCallback. interrupt() cancels through the
 * same HttpGetAsync, and each instance keeps a single request helper and a single callback field.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAsyncProgramListBoxUrl
{
    public HttpGetAsyncProgramListBoxUrl()
    {
        Log.d(TAG, "HttpGetAsyncProgramList() start");
        Log.d(TAG, "HttpGetAsyncProgramList() end");
    }
    
    /**
     * Returns what mHttpGet.start reports, or false if building or starting the request throws.
     * mContext must be non-null: the preferences read sits before the try, so a failure there
     * reaches the caller instead of turning into false.
     */
    public boolean start(HttpGetAsyncProgramListBoxUrlCallback callback, String channelID, Context mContext)
    {
        Log.d(TAG, "start() start");
        
        boolean result = false;
        String mHostUrl = mContext.getSharedPreferences("host_name", Context.MODE_PRIVATE).getString("host", "");
        // Fall back to the default program list address when no host is stored or the old port is configured
        if (TextUtils.isEmpty(mHostUrl) || mHostUrl.startsWith("http://epg-panel.example:8080")) {
            mHostUrl = "http://epg-panel.example:7070/lvoms-epg/epg/getAllDayPrograms.shtml?templateId=0282";
        }
        try {
            // The host must already carry a query string, because parameters are joined with '&'.
            // Example: channelID "42" appends "&uuid=42&sortorder=desc" to the address; a null
            // channelID is appended as the text "null".
            String url = new StringBuilder(mHostUrl).append("&uuid=")
                    .append(channelID)
                    .append("&sortorder=desc").toString();
            Log.i("debug", "56  HttpGetAsyncProgramListBoxUrl url ====" + url);
            if(url != null && url.length() > 0)
            {
                // The handlers below read this field when the reply arrives, so a second start()
                // before then sends the earlier reply to the newer callback.
                mCallback = callback;
                result = mHttpGet.start(
                    new HttpGetAsyncCallback()
                    {
                        @Override
                        public void onData(String data)
                        {
                            // A null or empty reply produces no callback at all, neither data nor
                            // error.
                            if(data != null && data.length() > 0)
                            {
                                Log.d(TAG, "ny data = "+ data);
                                List<ProgramInfoBox> programListBox;
                                ProgramInfoBox programInfoBox;
                                List<ProgramDataBox> programDataListBox=null;
                                ProgramDataBox programDataBox;
                                try
                                {
                                    programListBox = new ArrayList<ProgramInfoBox>();
                                    // The reply must be a JSON array of day objects; an empty
                                    // array "[]" yields an empty list that is still delivered.
                                    JSONArray root = new JSONArray(data);
                                    final int length = root.length();
                                    for(int j = 0 ; j < length ; j++)
                                    {
                                        programInfoBox =  new ProgramInfoBox();
                                        JSONObject day = root.getJSONObject(j);
                                        // playDate is required: a missing key throws JSONException
                                        // and the whole reply goes to onError, with no partial
                                        // list delivered.
                                        programInfoBox.mPlayDate = day.getLong("playDate");
                                        // Without a "programs" key the day is still added, but its
                                        // mProgramDataBox stays null rather than an empty list.
                                        if (day.has("programs")) {
                                            JSONArray jsonObjs = day.getJSONArray("programs");
                                            // A fresh list for each day keeps days from sharing
                                            // program entries.
                                            programDataListBox = new ArrayList<ProgramDataBox>();
                                            for(int i=0; i<jsonObjs.length();i++) {
                                                programDataBox = new ProgramDataBox();
                                                JSONObject obj = jsonObjs.getJSONObject(i);
                                                // Every key read here is required; getInt, getLong
                                                // and getString throw on a missing key, so one
                                                // incomplete program fails the whole reply.
                                                programDataBox.mProgramID = obj.getInt("programId");
                                                programDataBox.mProgramName = obj.getString("programName");
                                                programDataBox.mBeginTime = obj.getLong("startTime");
                                                programDataBox.mEndTime = obj.getLong("endTime");
                                                programDataBox.mProgramUrlBox = obj.getString("programUrl");
                                                programDataBox.mUrlType = obj.getString("urlType");
                                                programDataBox.mDes = obj.getString("des");
                                                programDataBox.mDesImg = obj.getString("desImg");
                                                programDataListBox.add(programDataBox);
                                            }
                                            programInfoBox.mProgramDataBox = programDataListBox;
                                        }
                                        programListBox.add(programInfoBox);
                                        Log.d("debug", "104  programListBox.size() ="+programListBox.size());
                                    }
                                    mCallback.onProgramListDataBox(programListBox);
                                }
                                catch(JSONException e)
                                {
                                    Log.e(TAG, "ny JSONException");
                                    mCallback.onError(e);
                                }
                                catch(Exception e)
                                {
                                    // Any other failure in this block, including one thrown from
                                    // onProgramListDataBox itself, is also routed to onError.
                                    Log.e(TAG, "ny Exception");
                                    mCallback.onError(e);
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e)
                        {
                            Log.e("debug", "error" + e); 
                            // Transport failures reported by HttpGetAsync are passed to the
                            // caller's callback unchanged.
                            mCallback.onError(e);
                        }
                    },
                    url, null);
            }
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }
        
        Log.d(TAG, "start() end");
        return result;
    }
    
    /**
     * Delegates to the shared HttpGetAsync; exceptions it throws are printed and swallowed rather
     * than passed to the caller.
     */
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
    private HttpGetAsyncProgramListBoxUrlCallback mCallback = null;
    private final String TAG = HttpGetAsyncProgramListBoxUrl.class.getSimpleName();
    
    /**
     * This class contains all of the information obtained by the resolution of the
     * restful interface.
     */
    public static class ProgramDataBox
    {
        /**
         * This parser never sets mChannelID, mClassID or mDate, so they keep these defaults of -1
         * and null.
         */
        public int mChannelID = -1;
        public String mClassID = null;
        public int mProgramID = -1;
        
        public String mProgramName = null;
        public String mDate = null;
        
        /**
         * Filled from the reply's startTime and endTime; -1 means the value was never set.
         */
        public long mBeginTime = -1;
        public long mEndTime = -1;
        
        public String mProgramUrlBox = null;
        public String mUrlType = null;
        public String mDes = null;
        public String mDesImg = null;
    }
    public static class ProgramInfoBox
    {
        /**
         * Null when the day object had no "programs" key; otherwise the programs in reply order.
         */
        public List<ProgramDataBox> mProgramDataBox = null;
        public long mPlayDate = -1;
    }    
    
}
