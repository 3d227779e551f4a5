package com.zalritix.android.mtpi.adapter.action;

/**
 * These values are the keys of ActionManagerRom and are matched exactly, case included. Most use
 * an upper-case first letter, but SET_ROTATION is "setRotation". Adding a constant here has no
 * effect until a matching put is made in ActionManagerRom. A value that duplicates another would
 * replace that action in the map.
 */
public class ActionType {
	
	/** 设备发现 */
	public static final String DEVICE_DISCOVERY = "DeviceDiscovery";
	/** 设备发现回显 */
	public static final String DEVICE_DISCOVERY_ECHO = "DeviceDiscoveryEcho";
	/** 连接 */
	public static final String CONNECT = "Connect";
	/** 连接回显 */
	public static final String CONNECT_ECHO = "ConnectEcho";
	/** 断开连接 */
	public static final String DISCONNECT = "Disconnect";
	/** 按键上下事件 */
	public static final String KEY = "Key";
	/** 触屏 */
	public static final String TOUCH = "Touch";
	/** 重力感应 */
	public static final String SENSOR = "Sensor";
	
	
	/** 截屏请求 */
	public static final String SCREEN_SNAP = "ScreenSnap";
	/** 截屏回显 */
	public static final String SCREEN_SNAP_ECHO = "ScreenSnapEcho";	
	
	/** 投照片(覆盖显示) */
	public static final String SHOW_PIX = "ShowPix";
	/** 投照片(增量显示) */
	public static final String ADD_SHOW_PIX = "AddShowPix";
	/** 投播放视频(覆盖显示) */
	public static final String SHOW_VIDEO = "ShowVideo";
	/** 投播放视频(增量显示) */
	public static final String ADD_SHOW_VIDEO = "AddShowVideo";
	/** 投播放音频(覆盖显示) */
	public static final String SHOW_AUDIO = "ShowAudio";
	/** 投播放音频(增量显示) */
	public static final String ADD_SHOW_AUDIO = "AddShowAudio";
	
	
	/** 查询当前音频或者视频播放进度 */
	public static final String GET_SEEK = "GetSeek";
	/** 接收当前音频或者视频播放进度通知 */
	public static final String GET_SEEK_ECHO = "GetSeekEcho";
	/** 停止 */
	public static final String PLAY_STOP = "PlayStop";
	/** 下一首 */
	public static final String PLAY_NEXT = "PlayNext";
	/** 上一首 */
	public static final String PLAY_PREVIOUS = "PlayPrevious";	
	/** 跳转到指定播放位置 */
	public static final String PLAY_SEEK = "PlaySeek";
	/** 系统抽屉事件 */
	public static final String SET_DESKTOP = "SetDesktop";	
	/** 启动指定APK */
	public static final String START_APP = "StartApp";
	/** 关闭指定APK */
	public static final String STOP_APP = "StopApp";
	/** 播放音频（回显） */
	public static final String SHOW_AUDIO_ECHO = "ShowAudioEcho";
	/** 播放指令 */
	public static final String PLAY_START = "PlayStart";
	/** 暂停指令 */
	public static final String PLAY_PAUSE = "PlayPause";
	/** 播放视频回显 */
	public static final String SHOW_VIDEO_ECHO = "ShowVideoEcho";
	/** 查询已安装应用列表(请求) */
	public static final String GET_APP_LIST = "GetAppList";
	/** 查询已安装应用列表(回显) */
	public static final String GET_APP_LIST_ECHO = "GetAppListEcho";
	/** 关闭所有活动窗口 */
	public static final String CLOSE_ALL_WINDOW = "CloseAllWindow";
	/** 查询当前播放状态 */
	public static final String GET_PLAYER_STATE = "GetPlayerState";
	/** 接收当前播放状态回显 */
	public static final String GET_PLAYER_STATE_ECHO = "GetPlayerStateEcho";
	/** 旋转屏幕 */
	public static final String SET_ROTATION = "setRotation";
	/** 请求下载指定APK */
	public static final String DOWNLOAD_APK = "DownLoadApk";
	/** 请求卸载指定APK */
	public static final String UNINSTALL_APK = "UnInstallApk";
}
