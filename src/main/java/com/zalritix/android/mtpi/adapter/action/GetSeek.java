/*
 * Maps the GetSeek query onto protocol.getSeek for the target device.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 查询当前音频或者视频播放进度 */
public class GetSeek extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// No Param value is read, so Param may be empty or absent.
		return protocol.getSeek(info);
	}
}
