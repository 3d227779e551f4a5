/*
 * Maps the ShowPix action onto protocol.showPix with Param's Url and State.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 投照片(覆盖显示) */
public class ShowPix extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// Both keys are required; getBoolean throws JSONException when State is missing or cannot
		// be read as a boolean.
		return protocol.showPix(info, param.getString("Url"), param.getBoolean("State"));
	}
}
