package com.zalritix.android.mtpi.adapter.event;

/**
 * Most names are "On" plus the matching ActionType value. Names are compared exactly, so these
 * must be used as written: ON_PLAY_PREVIOUS, ON_SET_ROTATION, ON_DOWNLOAD_APK, ON_UNINSTALL_APK
 * and ON_VOICE_TEXT begin with lower-case "on".
 * ON_VOICE_TEXT has no matching ActionType constant. ActionType codes without an "On" counterpart
 * here include SHOW_AUDIO_ECHO's peers only where listed. Check both classes when adding a pair.
 */
public class EventType {
	
	/** 同 action 设备发现 */
	public static final String ON_DEVICE_DISCOVERY = "OnDeviceDiscovery";
	/** 同 action 设备发现回显 */
	public static final String ON_DEVICE_DISCOVERY_ECHO = "OnDeviceDiscoveryEcho";
	/** 同 action 连接（回显） */
	public static final String ON_CONNECT_ECHO = "OnConnectEcho";
	/** 同 action 连接 */
	public static final String ON_CONNECT = "OnConnect";
	/** 同 action 断开连接 */
	public static final String ON_DISCONNECT = "OnDisconnect";
	/** 同 action 收遥控器按键事件 */
	public static final String ON_KEY = "OnKey";
	/** 同 action 收触屏事件 */
	public static final String ON_TOUCH = "OnTouch";
	/** 同 action 收重力感应事件 */
	public static final String ON_SENSOR = "OnSensor";
	
	
	/** 同 action 收截屏请求事件 */
	public static final String ON_SCREEN_SNAP = "OnScreenSnap";
	/** 同 action 收截屏回显事件 */
	public static final String ON_SCREEN_SNAP_ECHO = "OnScreenSnapEcho";	
	
	/** 同 action 收投照片(覆盖显示)事件 */
	public static final String ON_SHOW_PIX = "OnShowPix";
	/** 同 action 收投照片(增量显示)事件 */
	public static final String ON_ADD_SHOW_PIX = "OnAddShowPix";
	/** 同 action 收投播放视频(覆盖显示)事件 */
	public static final String ON_SHOW_VIDEO = "OnShowVideo";
	/** 同 action 收投播放视频(增量显示)事件 */
	public static final String ON_ADD_SHOW_VIDEO = "OnAddShowVideo";
	/** 同 action 收投播放音频(覆盖显示)事件 */
	public static final String ON_SHOW_AUDIO = "OnShowAudio";
	/** 同 action 收投播放音频(增量显示)事件 */
	public static final String ON_ADD_SHOW_AUDIO = "OnAddShowAudio";
	
	/** 同 action 查询当前音频或者视频播放进度 */
	public static final String ON_GET_SEEK = "OnGetSeek";
	/** 同 action 收当前音频或者视频播放进度回显事件 */
	public static final String ON_GET_SEEK_ECHO = "OnGetSeekEcho";
	/** 同 action 收停止事件 */
	public static final String ON_PLAY_STOP = "OnPlayStop";
	/** 同 action 收下一首事件 */
	public static final String ON_PLAY_NEXT = "OnPlayNext";
	/** 同 action 收上一首事件 */
	public static final String ON_PLAY_PREVIOUS = "onPlayPrevious";
	/** 同 action 收跳转到指定播放位置事件 */
	public static final String ON_PLAY_SEEK = "OnPlaySeek";
	/** 同 action 收系统抽屉事件 */
	public static final String ON_SET_DESKTOP = "OnSetDesktop";
	/** 同 action APP已启动 */
	public static final String ON_START_APP = "OnStartApp";
	/** 同 action APP已关闭 */
	public static final String ON_STOP_APP = "OnStopApp";
	/** 同 action 播放音频（回显） */
	public static final String ON_SHOW_AUDIO_ECHO = "OnShowAudioEcho";
	/** 同 action 播放指令 */
	public static final String ON_PLAY_START = "OnPlayStart";
	/** 同 action 暂停指令 */
	public static final String ON_PLAY_PAUSE = "OnPlayPause";
	/** 同 action 播放视频回显 */
	public static final String ON_SHOW_VIDEO_ECHO = "OnShowVideoEcho";
	/** 同 action 查询已安装应用列表(请求) */
	public static final String ON_GET_APP_LIST = "OnGetAppList";
	/** 同 action 查询已安装应用列表(回显) */
	public static final String ON_GET_APP_LIST_ECHO = "OnGetAppListEcho";
	/** 同 action 关闭所有活动窗口 */
	public static final String ON_CLOSE_ALL_WINDOW = "OnCloseAllWindow";
	/** 同 action 查询当前播放状态 */
	public static final String ON_GET_PLAYER_STATE = "OnGetPlayerState";
	/** 同 action 接收当前播放状态回显 */
	public static final String ON_GET_PLAYER_STATE_ECHO = "OnGetPlayerStateEcho";
	/** 获取文字转语音文件 */
	public static final String ON_VOICE_TEXT = "onVoiceText";
	/** 同 action 旋转屏幕 */
	public static final String ON_SET_ROTATION = "onSetRotation";
	/** 同 action 请求下载指定APK */
	public static final String ON_DOWNLOAD_APK = "onDownLoadApk";
	/** 同 action 请求卸载指定APK */
	public static final String ON_UNINSTALL_APK = "onUnInstallApk";
}
