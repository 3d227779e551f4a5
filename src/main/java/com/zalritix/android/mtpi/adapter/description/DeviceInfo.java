package com.zalritix.android.mtpi.adapter.description;

/**
 * 对端设备信息: a device found by discovery or a peer a message came from. Ip and Protocol say
 * where it is reached; Ext holds what a protocol keeps for it (the DLNA Device).
 */
public class DeviceInfo {
	/** 设备IP地址 */
	private String mIp;
	/** 名称 */
	private String mName;
	/** 设备ID */
	private String mDeviceID;
	/** 本机Host */
	private String mLocalHost;
	/** 协议 */
	private int mProtocol;
	/** 功能 */
	private int mCapabilities;
	/** 是否需要密码 */
	private boolean mPasswordFlag;
	/** 协议扩展数据 */
	private Object mExt;

	public DeviceInfo() {
	}

	public String getIp() {
		return mIp;
	}

	public void setIp(String ip) {
		mIp = ip;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	public void setDeviceID(String deviceID) {
		mDeviceID = deviceID;
	}

	public String getLocalHost() {
		return mLocalHost;
	}

	public void setLocalHost(String localHost) {
		mLocalHost = localHost;
	}

	public int getProtocol() {
		return mProtocol;
	}

	public void setProtocol(int protocol) {
		mProtocol = protocol;
	}

	public int getCapabilities() {
		return mCapabilities;
	}

	public void setCapabilities(int capabilities) {
		mCapabilities = capabilities;
	}

	public boolean getPasswordFlag() {
		return mPasswordFlag;
	}

	public void setPasswordFlag(boolean passwordFlag) {
		mPasswordFlag = passwordFlag;
	}

	public Object getExt() {
		return mExt;
	}

	public void setExt(Object ext) {
		mExt = ext;
	}
}
