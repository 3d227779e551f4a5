/*
 * Turns parsed date, channel and program objects into HashMap<String, Object> entries with fixed
 * keys, so callers can read every record through the same key names. getProgramMap and
 * getProgramMapBox use the same keys for the common program fields; the first also adds the
 * channel id and the whole channel object, and the second takes its URL from the box field.
 * getBitmap decodes an image from the app's assets and records it in a shared soft-reference map
 * keyed by asset path. Nothing in this class reads that map back.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelList;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramList;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrl;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncShowDates;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class MapUtil {
	
	/**
	 * Shared across all callers; soft references let the garbage collector reclaim a bitmap under
	 * memory pressure while its path key stays in the map. Loading the same path again replaces
	 * the entry.
	 */
	protected static Map<String, SoftReference<Bitmap>> bitmapSoft = new HashMap<String, SoftReference<Bitmap>>(); 
	public static Map<String, Object> getDateMap(
			HttpGetAsyncShowDates.ShowDatesData dateData) {
		Map<String, Object> DateMap = new HashMap<String, Object>();
		DateMap.put("weekStr", dateData.mWeek);
		DateMap.put("dateStr", dateData.mDate);		
		return  DateMap;
	}
	
	public static Map<String, Object> getChannelMap(
			HttpGetAsyncChannelList.ChannelData channelData) {
		Map<String, Object> channelMap = new HashMap<String, Object>();
		channelMap.put("uuid", channelData.mChannelUUID);
		channelMap.put("channelId", channelData.mChannelID);
		channelMap.put("channelLogo", channelData.mChannelLogo);
		channelMap.put("channelName", channelData.mChannelName);
		return channelMap;
	}
	
	/**
	 * Stores the whole channel object under "channel" in addition to the program's own
	 * "channelId", so a consumer can reach the channel's logo and name from the program entry.
	 */
	public static Map<String, Object> getProgramMap(
			HttpGetAsyncProgramList.ProgramData programData, HttpGetAsyncChannelList.ChannelData mChannelData) {
		Map<String, Object> programlMap = new HashMap<String, Object>();
		programlMap.put("programId", programData.mProgramID);
		programlMap.put("programName", programData.mProgramName);
		programlMap.put("startTime", programData.mBeginTime);
		programlMap.put("endTime", programData.mEndTime);
		programlMap.put("urlType", programData.mUrlType);
		programlMap.put("programUrl", programData.mProgramUrl);
		programlMap.put("channelId", programData.mChannelID);
		programlMap.put("channel", mChannelData);
		return programlMap;
	}
	
	/**
	 * Puts the box URL under the same "programUrl" key as getProgramMap, so code reading either
	 * kind of map uses one key; this map has no channel entries.
	 */
	public static Map<String, Object> getProgramMapBox(
			HttpGetAsyncProgramListBoxUrl.ProgramDataBox programDataBox) {
		Map<String, Object> programlMapBox = new HashMap<String, Object>();
		programlMapBox.put("programId", programDataBox.mProgramID);
		programlMapBox.put("programName", programDataBox.mProgramName);
		programlMapBox.put("startTime", programDataBox.mBeginTime);
		programlMapBox.put("endTime", programDataBox.mEndTime);
		programlMapBox.put("urlType", programDataBox.mUrlType);
		programlMapBox.put("programUrl", programDataBox.mProgramUrlBox);
		return programlMapBox;
	}
	
	/**
	 * Returns null when the asset cannot be opened; decodeStream can also return null for data it
	 * cannot decode, in which case a reference to null is cached.
	 */
	public static Bitmap getBitmap(Context context, String path) {  
		Bitmap bitmap = null;
        InputStream is = null;  
        try {  
            is = context.getAssets().open(path);  
            bitmap = BitmapFactory.decodeStream(is);
            bitmapSoft.put(path, new SoftReference<Bitmap>(bitmap));
        } catch (IOException e) {  
            e.printStackTrace(); 
        } finally {
        	// Closes the stream in finally so it is released whether decoding succeeded or open
        	// failed; a failed close is only logged.
        	if (is != null) {
        		try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return bitmap;  
    }  
}
