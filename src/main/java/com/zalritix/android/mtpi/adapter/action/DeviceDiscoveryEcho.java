/*
 * Answers a discovery by sending the local DeviceDescription to the target through
 * protocol.deviceDiscoveryEcho.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.Adapter;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 设备发现回显 */
public class DeviceDiscoveryEcho extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// The description comes from the InfoCallback that Adapter.start sets before it lets
		// Adapter.action dispatch; Param is not read.
		return protocol.deviceDiscoveryEcho(info, Adapter.getDeviceInfo().getDeviceDescription());
	}
}
