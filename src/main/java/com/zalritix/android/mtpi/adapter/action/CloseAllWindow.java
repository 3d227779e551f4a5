/*
 * Maps the CloseAllWindow action onto protocol.closeAllWindow for the target device.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 关闭所有活动窗口 */
public class CloseAllWindow extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Param is not read, so any Param, even an empty one, gives the same call.
		return protocol.closeAllWindow(info);
	}
}
