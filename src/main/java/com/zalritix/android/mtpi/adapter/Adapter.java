package com.zalritix.android.mtpi.adapter;

import android.content.Context;
import android.util.Log;

import com.zalritix.android.mtpi.adapter.action.Action;
import com.zalritix.android.mtpi.adapter.action.ActionManagerRom;
import com.zalritix.android.mtpi.adapter.action.DeviceDiscovery;
import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.discovery.DiscoveryManager;
import com.zalritix.android.mtpi.adapter.event.EventManager;
import com.zalritix.android.mtpi.adapter.info.InfoCallback;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;
import com.zalritix.android.mtpi.adapter.session.SessionManager;

import org.json.JSONObject;

/**
 * 适配器: joins the dispatcher to the protocols. Actions (JSON) go to their Action and from there to
 * ProtocolManager; protocol events come back through EventManager to the AdapterCallback. The
 * device and session sets, the local description and the media state are shared (static).
 */
public class Adapter {
	private static final String TAG = Adapter.class.getSimpleName();

	/** 会话管理 */
	private static SessionManager sSessionManager = new SessionManager();
	/** 发现设备管理 */
	private static DiscoveryManager sDiscoveryManager = new DiscoveryManager();
	/** 本机描述信息 */
	private static InfoCallback sInfoCallback = null;

	/** 当前媒体信息 (角色0, 由 com.zalritix.android.mtpi.set 广播设置) */
	private static String sMediaName = null;
	private static int sMediaDuration = 0;
	private static int sMediaPlayerState = 0;
	private static String sMediaUrl = null;
	private static int sSeek = 0;

	private EventManager mEventManager = null;
	private volatile ActionManagerRom mRom = null;
	private volatile ProtocolManager mProtocolManager = null;

	public Adapter() {
		Log.d(TAG, "Adapter() start");
		Log.d(TAG, "Adapter() end");
	}

	/**
	 * 函数名称: start<br>
	 * 功能: 启动适配器 (事件, 调用, 协议)
	 * 
	 * @return 启动状态
	 */
	public boolean start(Context context, final DeviceDescription info, AdapterCallback callback) {
		Log.d(TAG, "start() start");
		boolean result = false;
		do {
			if (context == null || info == null || callback == null) {
				Log.e(TAG, "start(): context, info or callback is null!");
				break;
			}
			sSessionManager = new SessionManager();
			sDiscoveryManager = new DiscoveryManager();
			sInfoCallback = new InfoCallback() {
				@Override
				public DeviceDescription getDeviceDescription() {
					return info;
				}
			};
			mEventManager = new EventManager(callback);
			ActionManagerRom rom = new ActionManagerRom();
			ProtocolManager protocolManager = new ProtocolManager();
			if (!protocolManager.start(context, mEventManager, sInfoCallback)) {
				Log.e(TAG, "start(): ProtocolManager.start() failed!");
				break;
			}
			mRom = rom;
			mProtocolManager = protocolManager;
			result = true;
		} while (false);
		Log.d(TAG, "start() end");
		return result;
	}

	/**
	 * 函数名称: action<br>
	 * 功能: 执行调用 {"Action":name,"Param":json,"Tag":tag[,"Info":json]}
	 * 
	 * @return false before start, for an unknown action, for an action without a target device
	 *         and when the protocol call fails
	 */
	public boolean action(String json) {
		Log.d(TAG, "action() start");
		boolean result = false;
		do {
			ActionManagerRom rom = mRom;
			ProtocolManager protocolManager = mProtocolManager;
			if (rom == null || protocolManager == null) {
				Log.e(TAG, "action(): adapter is not started!");
				break;
			}
			try {
				JSONObject root = new JSONObject(json);
				Action action = rom.getAction(root.getString("Action"));
				if (action == null) {
					Log.e(TAG, "action(): unknown action!");
					break;
				}
				// Param is a JSON text or a nested object
				String param = root.optString("Param");
				JSONObject jsonParam = param.length() > 0 ? new JSONObject(param) : new JSONObject();
				DeviceInfo info = _getTargetDevice(root);
				if (info == null && !(action instanceof DeviceDiscovery)) {
					Log.e(TAG, "action(): no target device!");
					break;
				}
				result = action.action(protocolManager, info, jsonParam);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} while (false);
		Log.d(TAG, "action() end");
		return result;
	}

	/**
	 * 函数名称: stop<br>
	 * 功能: 停止协议
	 */
	public void stop() {
		Log.d(TAG, "stop() start");
		ProtocolManager protocolManager = mProtocolManager;
		mRom = null;
		mProtocolManager = null;
		if (protocolManager != null) {
			protocolManager.stop();
		}
		Log.d(TAG, "stop() end");
	}

	/**
	 * The device of Tag (discovered, else connected), else the one described by Info.
	 */
	private DeviceInfo _getTargetDevice(JSONObject root) {
		DeviceInfo info = null;
		String tag = root.optString("Tag");
		if (tag.length() > 0) {
			info = sDiscoveryManager.getCurDiscoverer(tag);
			if (info == null) {
				info = sSessionManager.getSession(tag);
			}
		}
		String infoText = root.optString("Info");
		if (info == null && infoText.length() > 0) {
			try {
				JSONObject infoJson = new JSONObject(infoText);
				info = new DeviceInfo();
				info.setIp(infoJson.optString("Ip"));
				info.setProtocol(infoJson.optInt("Protocol"));
				info.setName(infoJson.optString("Name"));
				info.setDeviceID(infoJson.optString("DeviceID"));
				info.setPasswordFlag(infoJson.optBoolean("PasswordFlag"));
				info.setCapabilities(infoJson.optInt("Capabilities"));
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}

	public static SessionManager getSessionManager() {
		return sSessionManager;
	}

	public static DiscoveryManager getDiscoveryManager() {
		return sDiscoveryManager;
	}

	public static InfoCallback getDeviceInfo() {
		return sInfoCallback;
	}

	public static void setMediaName(String name) {
		sMediaName = name;
	}

	public static void setMediaDuration(int duration) {
		sMediaDuration = duration;
	}

	public static void setMediaPlayerState(int playerState) {
		sMediaPlayerState = playerState;
	}

	public static void setMediaUrl(String url) {
		sMediaUrl = url;
	}

	public static void setSeek(int seek) {
		sSeek = seek;
	}
}
