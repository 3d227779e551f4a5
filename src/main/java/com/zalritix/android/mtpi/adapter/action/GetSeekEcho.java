/*
 * Maps the GetSeekEcho action onto protocol.getSeekEcho with Param's Time.
 */
package com.zalritix.android.mtpi.adapter.action;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** 接收当前音频或者视频播放进度通知 */
public class GetSeekEcho extends Action {
	@Override
	public boolean action(ProtocolInterface protocol, DeviceInfo info, JSONObject param)
			throws JSONException {
		// getInt truncates a fractional Time, so 12.9 is passed as 12; a missing Time throws.
		return protocol.getSeekEcho(info, param.getInt("Time"));
	}
}
