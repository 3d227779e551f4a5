/*
 * Maps the ConnectEcho action onto protocol.connectEcho with a Result flag and an optional Host.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 连接回显 */
public class ConnectEcho extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Result is required; a missing Host is passed on as an empty string rather than failing.
		return protocol.connectEcho(info, param.getBoolean("Result"), param.optString("Host"));
	}
}
