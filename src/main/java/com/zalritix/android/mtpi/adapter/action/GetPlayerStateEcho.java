/*
 * Maps the GetPlayerStateEcho action onto protocol.getPlayerStateEcho with Param's State number.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 接收当前播放状态回显 */
public class GetPlayerStateEcho extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// State must be present and numeric; otherwise getInt throws JSONException and nothing is
		// sent.
		return protocol.getPlayerStateEcho(info, param.getInt("State"));
	}
}
