/*
 * Maps the DownLoadApk action onto protocol.downLoadApk with Param's ApkPath.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 请求下载指定APK */
public class DownLoadApk extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// ApkPath is required; without it JSONException ends the call and Adapter.action returns
		// false.
		return protocol.downLoadApk(info, param.getString("ApkPath"));
	}
}
