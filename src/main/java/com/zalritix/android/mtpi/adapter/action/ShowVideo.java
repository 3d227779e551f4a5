/*
 * Maps the ShowVideo action onto protocol.showVideo with Url, Name, Time and State from Param.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 投播放视频(覆盖显示) */
public class ShowVideo extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Time is read with getInt, so a value that is not a number throws JSONException and
		// nothing is sent.
		return protocol.showVideo(info, param.getString("Url"), param.getString("Name"),
				param.getInt("Time"), param.getBoolean("State"));
	}
}
