package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法调用: one action name of ActionType, carried out as one ProtocolInterface call with the
 * values of its Param.
 */
public abstract class Action {
	/**
	 * @param protocol the protocols to send through
	 * @param info the target device (null for DeviceDiscovery)
	 * @param param the action's Param (empty when it has none)
	 * @return the protocol call's result
	 * @throws JSONException when Param lacks a value the action needs
	 */
	public abstract boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException;
}
