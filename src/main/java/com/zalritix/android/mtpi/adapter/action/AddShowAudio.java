/*
 * Maps the AddShowAudio action onto protocol.addShowAudio, reading six values from Param.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 投播放音频(增量显示) */
public class AddShowAudio extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Every key is read with get, so a missing one throws JSONException, which Adapter.action
		// catches and reports as false.
		return protocol.addShowAudio(info, param.getString("Url"), param.getString("Name"),
				param.getString("Artist"), param.getString("Album"), param.getInt("Time"),
				param.getBoolean("State"));
	}
}
