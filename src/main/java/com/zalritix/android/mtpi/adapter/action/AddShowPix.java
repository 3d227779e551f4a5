/*
 * Maps the AddShowPix action onto protocol.addShowPix with Param's Url and State.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 投照片(增量显示) */
public class AddShowPix extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Both keys are required; getBoolean throws JSONException when State is missing or cannot
		// be read as a boolean.
		return protocol.addShowPix(info, param.getString("Url"), param.getBoolean("State"));
	}
}
