/*
 * Maps the ShowAudioEcho action onto protocol.showAudioEcho with Param's Name and Time.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 播放音频（回显） */
public class ShowAudioEcho extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Both keys are required; a Time that is not numeric makes getInt throw JSONException.
		return protocol.showAudioEcho(info, param.getString("Name"), param.getInt("Time"));
	}
}
