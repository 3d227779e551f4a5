/*
 * Maps the Sensor action onto protocol.sensor with Type and the X, Y, Z values from Param.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 重力感应 */
public class Sensor extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// All four keys are required; X, Y and Z are read as doubles, so an integer 1 arrives as
		// 1.0.
		return protocol.sensor(info, param.getInt("Type"), param.getDouble("X"),
				param.getDouble("Y"), param.getDouble("Z"));
	}
}
