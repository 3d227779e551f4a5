/*
 * Maps the Touch action onto protocol.touch with Param's Type, X and Y.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 触屏 */
public class Touch extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// All three keys are required; X and Y are read as doubles, so an integer 5 arrives as
		// 5.0.
		return protocol.touch(info, param.getInt("Type"), param.getDouble("X"), param.getDouble("Y"));
	}
}
