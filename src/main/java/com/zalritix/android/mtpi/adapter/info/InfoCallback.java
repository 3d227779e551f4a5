package com.zalritix.android.mtpi.adapter.info;

import com.zalritix.android.mtpi.adapter.description.DeviceDescription;

/**
 * 本机描述信息回调: the protocols read the local description (role, name, password, host) through it.
 */
public interface InfoCallback {
	public DeviceDescription getDeviceDescription();
}
