/*
 * Fetches a channel's all-day program schedule for the configured EPG template and reports it
 * through a HttpGetAsyncProgramListCallback. start builds the URL with the given channel id as the
 * uuid parameter, stores the callback in mCallback and passes an inner HttpGetAsyncCallback to
 * HttpGetAsync. The inner callback parses a JSON array of days into ProgramInfo entries, each
 * holding that day's ProgramData list, and hands the whole list or any parse or transport error to
 * mCallback. interrupt stops the request through the same HttpGetAsync.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAsyncProgramList {
    private HttpGetAsync mHttpGet = new HttpGetAsync();
    private HttpGetAsyncProgramListCallback mCallback = null;

    private final String TAG = HttpGetAsyncProgramList.class.getSimpleName();

    /**
     * One program in a day's schedule; the parser copies programId, programName, programUrl,
     * urlType, des and desImg into the matching fields, with startTime and endTime going to
     * mBeginTime and mEndTime.
     */
    public static class ProgramData implements Serializable {
        private static final long serialVersionUID = 3146864048043063103L;
        public int mChannelID = -1;
        public String mClassID = null;
        public int mProgramID = -1;
        public String mProgramName = null;
        public String mDate = null;
        public long mBeginTime = -1;
        public long mEndTime = -1;
        public String mProgramUrl = null;
        public String mUrlType = null;
        public String mDes = null;
        public String mDesImg = null;
   
    }

    /**
     * One day of schedule: mPlayDate comes from playDate and mProgramData holds the parsed
     * programs, left null when the day has no programs key.
     */
    public static class ProgramInfo implements Serializable {
        private static final long serialVersionUID = 1486069852799713723L;
        public HttpGetAsyncChannelList.ChannelData mChannelData;
        public List<ProgramData> mProgramData = null;
        public long mPlayDate = -1;
    }

    public HttpGetAsyncProgramList() {
        Log.d(TAG, "HttpGetAsyncProgramList() start");
        Log.d(TAG, "HttpGetAsyncProgramList() end");
    }

    /**
     * Returns false when building or starting the request throws, else what mHttpGet.start
     * reports; callback is stored without a null check and later called directly, so it must be
     * non-null.
     */
    public boolean start(HttpGetAsyncProgramListCallback callback,
                         String channelID) {
        Log.d(TAG, "start() start");

        boolean result = false;

        try {

            // channelID is appended as is, without URL encoding, as the uuid query value.
            String url = ConstantValues.MOBILE_LIVE
                    + "/zalritix-lvoms-epg/epg/getAllDayPrograms.shtml?templateId="
                    + ConstantValues.LIVE_EPG_ID + "&uuid=" + channelID
                    + "&sortorder=desc";
            Log.d(TAG, "url ====" + url);
            if (url != null && url.length() > 0) {
                mCallback = callback;

                result = mHttpGet.start(new HttpGetAsyncCallback() {
                    @Override
                    public void onData(String data) {
                        // A null or empty body triggers no callback at all.
                        if (data != null && data.length() > 0) {
                            try {

                                List<ProgramInfo> programList = new ArrayList<HttpGetAsyncProgramList.ProgramInfo>();
                                JSONArray root = new JSONArray(data);
                                int length = root.length();
                                for (int j = 0; j < length; j++) {
                                    ProgramInfo programInfo = new ProgramInfo();
                                    // getLong throws when playDate is missing, which sends the
                                    // whole response to onError.
                                    JSONObject day = root.getJSONObject(j);
                                    programInfo.mPlayDate = day
                                            .getLong("playDate");

                                    // A day without programs keeps mProgramData null, while an
                                    // empty programs array gives an empty list. Example:
                                    // [{playDate: 1, programs: [p, q]}, {playDate: 2}] yields two
                                    // ProgramInfo entries, the first with two programs and the
                                    // second with null.
                                    if (day.has("programs")) {
                                        JSONArray jsonObjs = day
                                                .getJSONArray("programs");

                                        List<ProgramData> programDataList = new ArrayList<HttpGetAsyncProgramList.ProgramData>();
                                        for (int i = 0; i < jsonObjs.length(); i++) {
                                            ProgramData programData = new ProgramData();
                                            JSONObject obj = jsonObjs
                                                    .getJSONObject(i);
                                            // Every key is required: a missing one throws
                                            // JSONException and discards the days already parsed.
                                            programData.mProgramID = obj
                                                    .getInt("programId");
                                            programData.mProgramName = obj
                                                    .getString("programName");
                                            programData.mBeginTime = obj
                                                    .getLong("startTime");
                                            programData.mEndTime = obj
                                                    .getLong("endTime");
                                            programData.mProgramUrl = obj
                                                    .getString("programUrl");
                                            programData.mUrlType = obj
                                                    .getString("urlType");
                                            programData.mDes = obj
                                                    .getString("des");
                                            programData.mDesImg = obj
                                                    .getString("desImg");
                                            programDataList.add(programData);

                                        }
                                        programInfo.mProgramData = programDataList;

                                    }
                                    // Days are kept in response order, including ones without
                                    // programs.
                                    programList.add(programInfo);
                                }

                                mCallback.onProgramListData(programList);

                            } catch (JSONException e) {
                                mCallback.onError(e);
                            } catch (Exception e) {
                                mCallback.onError(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        mCallback.onError(e);
                    }
                }, url, null);
            }
        } catch (Exception e) {
            // Setup failures are only printed and leave result false; the callback is not
            // notified.
            e.printStackTrace();
            result = false;
        }

        Log.d(TAG, "start() end");
        return result;
    }

    /**
     * Exceptions from stopping the request are printed and swallowed.
     */
    public void interrupt() {
        Log.d(TAG, "interrupt() start");

        try {
            mHttpGet.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "interrupt() end");
    }
   
}
