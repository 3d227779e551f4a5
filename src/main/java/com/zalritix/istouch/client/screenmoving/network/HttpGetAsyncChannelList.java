/*
 * Fetches the channel list for the configured EPG template and reports the usable channels through
 * a HttpGetAsyncChannelListCallback. start builds the request URL from ConstantValues, stores the
 * caller's callback in mCallback and hands an inner HttpGetAsyncCallback to HttpGetAsync. That
 * inner callback parses the JSON array body into ChannelData entries and forwards either the
 * filtered list or any error to mCallback, while interrupt stops the request through the same
 * HttpGetAsync.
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

public class HttpGetAsyncChannelList {
    private HttpGetAsync mHttpGet = new HttpGetAsync();
    private HttpGetAsyncChannelListCallback mCallback = null;

    private final String TAG = HttpGetAsyncChannelList.class.getSimpleName();

    /**
     * One channel entry: mChannelID comes from key no, mChannelUrlID from urlid and mChannelUsable
     * from usable; -1 and null are the defaults before parsing.
     */
    public static class ChannelData implements Serializable {
        private static final long serialVersionUID = 3998967789119763756L;
        public int mChannelID = -1;
        public String mChannelName = null;
        public String mChannelLogo = null;
        public String mChannelUUID = null;
        public String mChannelUrlID = null;
        public int mChannelUsable = -1;
    }

    public HttpGetAsyncChannelList() {
        Log.d(TAG, "HttpGetAsyncChannelList() start");
        Log.d(TAG, "HttpGetAsyncChannelList() end");
    }

    /**
     * Returns false for a null callback or when building the request throws; otherwise returns
     * what mHttpGet.start reports. The channel list itself arrives through the callback, not as
     * the return value.
     */
    public boolean start(HttpGetAsyncChannelListCallback callback) {
        Log.d(TAG, "start() start");

        boolean result = false;
        if (callback != null) {

            try {

                String url = ConstantValues.MOBILE_LIVE
                        + "/zalritix-lvoms-epg/epg/getChannels.shtml?templateId="
                        + ConstantValues.LIVE_EPG_ID + "&sortorder=desc";
                Log.d(TAG, "url ==" + url);

                if (url != null && url.length() > 0) {
                    // Stored before the request starts so that the inner callback, which reads
                    // mCallback rather than the argument, can reach it.
                    mCallback = callback;

                    result = mHttpGet.start(new HttpGetAsyncCallback() {
                        @Override
                        public void onData(final String data) {
                            // A null or empty body calls neither onChannelListData nor onError.
                            if (data != null && data.length() > 0) {
                                try {
                                    Log.d(TAG, "ny data = " + data);
                                    JSONArray root = new JSONArray(data);

                                    int length = root.length();
                                    List<ChannelData> channelList = new ArrayList<HttpGetAsyncChannelList.ChannelData>();
                                    for (int i = 0; i < length; i++) {
                                        ChannelData channelData = new ChannelData();

                                        // getInt and getString throw JSONException on a missing or
                                        // mistyped key, so one bad entry sends the whole response
                                        // to onError and no partial list is delivered.
                                        JSONObject obj = root.getJSONObject(i);
                                        channelData.mChannelID = obj
                                                .getInt("no");
                                        channelData.mChannelName = obj
                                                .getString("channelName");
                                        channelData.mChannelLogo = obj
                                                .getString("logo");
                                        channelData.mChannelUUID = obj
                                                .getString("uuid");
                                        channelData.mChannelUrlID = obj
                                                .getString("urlid");
                                        channelData.mChannelUsable = obj
                                                .getInt("usable");
                                        // only usable channels are reported
                                        if (channelData.mChannelUsable == 1) {
                                            // For three entries with usable 1, 0, 1, the list
                                            // passed on holds the first and third, in response
                                            // order.
                                            channelList.add(channelData);
                                        }
                                    }

                                    mCallback.onChannelListData(channelList);

                                } catch (JSONException e) {
                                    mCallback.onError(e);
                                } catch (Exception e) {
                                    mCallback.onError(e);
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Transport failures from HttpGetAsync are forwarded unchanged.
                            mCallback.onError(e);
                        }
                    }, url, null);
                }
            } catch (Exception e) {
                // Setup failures are only printed; the callback is not told and start returns
                // false.
                e.printStackTrace();
                result = false;
            }

        }

        Log.d(TAG, "start() end");
        return result;
    }

    /**
     * Any exception from stopping the request is printed and swallowed.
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
