/*
 * Maps the PlayStart action onto protocol.playStart for the target device.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 播放指令 */
public class PlayStart extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Param is ignored; the call needs only the device.
		return protocol.playStart(info);
	}
}
