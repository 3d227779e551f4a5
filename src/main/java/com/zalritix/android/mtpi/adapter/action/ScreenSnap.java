/*
 * Maps the ScreenSnap request onto protocol.screenSnap for the target device.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 截屏请求 */
public class ScreenSnap extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// No Param value is read; the result is whatever protocol.screenSnap returns.
		return protocol.screenSnap(info);
	}
}
