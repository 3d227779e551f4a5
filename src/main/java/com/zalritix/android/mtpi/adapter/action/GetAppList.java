/*
 * Maps the GetAppList request onto protocol.getAppList for the target device.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 查询已安装应用列表(请求) */
public class GetAppList extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// No Param value is read; the result is whatever protocol.getAppList returns.
		return protocol.getAppList(info);
	}
}
