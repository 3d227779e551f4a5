/*
 * Maps the Disconnect action onto protocol.disconnect for the target device.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 断开连接 */
public class Disconnect extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Only the device is passed; Param is ignored, so no key can make this throw.
		return protocol.disconnect(info);
	}
}
