/*
 * Maps the ShowVideoEcho action onto protocol.showVideoEcho with Param's Name and Time.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 播放视频回显 */
public class ShowVideoEcho extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Both keys are required; a Time that is not numeric makes getInt throw JSONException.
		return protocol.showVideoEcho(info, param.getString("Name"), param.getInt("Time"));
	}
}
