/*
 * Maps the PlaySeek action onto protocol.playSeek with Param's Time.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 跳转到指定播放位置 */
public class PlaySeek extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Time is required; getInt turns a numeric string such as "30" into 30 and throws on
		// anything else.
		return protocol.playSeek(info, param.getInt("Time"));
	}
}
