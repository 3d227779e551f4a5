/*
 * Android service started with an intent whose "DeviceInfo" extra is a JSON string. It parses that
 * string into a DeviceDescription and starts MessageDispatch with it and three int resource ids
 * from the same intent. onDestroy stops the dispatcher if it is running. Binding is not supported,
 * and the static getContext hands other code the current service instance as a Context.
 */
package com.zalritix.android.mtpi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.business.msgmgr.MessageDispatch;

import org.json.JSONException;
import org.json.JSONObject;

public class MtpiService extends Service {
	private static final String TAG = MtpiService.class.getSimpleName();
	/**
	 * Set in onCreate and not cleared by onDestroy.
	 */
	private static Context context;
	private MessageDispatch mMessageDispatch = new MessageDispatch();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		Log.d(TAG, "onCreate() start");

		Log.d(TAG, "onCreate() end");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand() start");
		if (intent != null) {
			String deviceInfo = intent.getStringExtra("DeviceInfo");
			// the device info carries a password, so its content is not logged
			Log.i(TAG, "deviceInfo received");
			DeviceDescription info = _getDeviceInfo(deviceInfo);
			if (info != null) {
				// A missing extra reads as 0.
				int layoutRes = intent.getIntExtra("layoutRes", 0);
				int pointRes = intent.getIntExtra("pointRes", 0);
				int dragRes = intent.getIntExtra("dragRes", 0);
				boolean result = mMessageDispatch.start(this, info, layoutRes, pointRes, dragRes);
				if (!result) {
					Log.e(TAG, "onStartCommand(): mMessageDispatch.start() failed!");
				}
			} else {
				Log.e(TAG, "onStartCommand(): _getDeviceInfo() failed!");
			}
		} else {
			Log.e(TAG, "onStartCommand(): intent is null!");
		}
		Log.d(TAG, "onStartCommand() end");
		// If the process is killed, the system restarts the service and calls onStartCommand again
		// with the last intent, so the dispatcher is started again with the same extras.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy() start");
		if (mMessageDispatch != null) {
			if (mMessageDispatch.isStart()) {
				mMessageDispatch.stop();
			}
		}
		Log.d(TAG, "onDestroy() end");
	}

	/**
	 * 获取设备信息
	 * 
	 * @param deviceInfo
	 *            设备信息json字符串
	 * @return 设备信息; 如果deviceInfo异常,返回null
	 */
	private DeviceDescription _getDeviceInfo(String deviceInfo) {
		Log.d(TAG, "_getDeviceInfo() start");
		DeviceDescription info = null;

		// Null or empty text gives null without any parsing.
		if (deviceInfo != null && deviceInfo.length() > 0)
		{
			try {
				// Throws JSONException for text that is not a JSON object; the catch then leaves
				// info null.
				JSONObject infoJson = new JSONObject(deviceInfo);

				// 名称
				String name = infoJson.optString("Name");
				// 密码
				String password = infoJson.optString("Password");
				// 设备IP地址
				String ip = infoJson.optString("Ip");
				// 设备ID
				String deviceID = infoJson.optString("DeviceID");
				// 协议
				int protocol = infoJson.optInt("Protocol");
				// 功能
				int capabilities = infoJson.optInt("Capabilities");
				// 角色
				int role = infoJson.optInt("Role");
				// 原始屏幕尺寸--高
				int screenHeight = infoJson.optInt("ScreenHeight");
				// 原始屏幕尺寸--宽
				int screenWidth = infoJson.optInt("ScreenWidth");
				// 本机IP地址
				String localHost = infoJson.optString("Host");

				// optString and optInt return "" and 0 for missing keys, so any JSON object gives
				// a description: {"Name":"tv"} yields name "tv", an empty password and ip, and
				// protocol, role and screen sizes of 0.
				info = new DeviceDescription();
				info.setName(name);
				info.setPassword(password);
				info.setIp(ip);
				info.setDeviceID(deviceID);
				info.setProtocol(protocol);
				info.setCapabilities(capabilities);
				info.setRole(role);
				info.setScreenHeight(screenHeight);
				info.setScreenWidth(screenWidth);
				info.setLocalHost(localHost);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "_getDeviceInfo(): deviceInfo is null!");
		}

		Log.d(TAG, "_getDeviceInfo() end");
		return info;
	}
	
	/**
	 * Null until onCreate has run.
	 */
	public static Context getContext(){
		return context;
	}
}
