/*
 * Holds the local device's settings as plain fields whose getters and setters store and return
 * values unchanged. Adapter.start wraps the instance in an InfoCallback, and DeviceDiscoveryEcho
 * sends it to a peer.
 */
package com.zalritix.android.mtpi.adapter.description;

/**
 * 本机描述信息: what MtpiService reads from its "DeviceInfo" extra (Name, Password, Ip, DeviceID,
 * Protocol, Capabilities, Role, ScreenHeight, ScreenWidth, Host).
 */
public class DeviceDescription {
	/** 名称 */
	private String mName;
	/** 密码 */
	private String mPassword;
	/** 设备IP地址 */
	private String mIp;
	/** 设备ID */
	private String mDeviceID;
	/** 本机Host (盒子返回给手机的地址) */
	private String mLocalHost;
	/** 协议 (bit0 iSLan, bit1 DLNA) */
	private int mProtocol;
	/** 功能 */
	private int mCapabilities;
	/** 角色 (0 盒子, 1 手机) */
	private int mRole;
	/** 原始屏幕尺寸--高 */
	private int mScreenHeight;
	/** 原始屏幕尺寸--宽 */
	private int mScreenWidth;

	/**
	 * Leaves every String null and every int 0 until a setter runs, so Role defaults to 0.
	 */
	public DeviceDescription() {
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getPassword() {
		return mPassword;
	}

	/**
	 * The password is kept as given and returned unchanged by getPassword.
	 */
	public void setPassword(String password) {
		mPassword = password;
	}

	public String getIp() {
		return mIp;
	}

	public void setIp(String ip) {
		mIp = ip;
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

	/**
	 * The value is stored as given; no check keeps it to the bits named on the field.
	 */
	public void setProtocol(int protocol) {
		mProtocol = protocol;
	}

	public int getCapabilities() {
		return mCapabilities;
	}

	public void setCapabilities(int capabilities) {
		mCapabilities = capabilities;
	}

	public int getRole() {
		return mRole;
	}

	public void setRole(int role) {
		mRole = role;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * Height and width are set separately, with no check that either is positive.
	 */
	public void setScreenHeight(int screenHeight) {
		mScreenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		mScreenWidth = screenWidth;
	}
}
