package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a registry that maps each ActionType code to one Action instance. The same instance is
 * returned for every lookup of that code.
 */
public class ActionManagerRom {

	/**
     * class name
     */
    private static final String TAG = ActionManagerRom.class.getSimpleName();

	/**
	 * Lookups need an exact, case-sensitive match on the ActionType string values.
	 */
	private Map<String, Action> mRom;
	
	public ActionManagerRom() {
		Log.d(TAG, "ActionManagerRom() start");
		// A later put with an existing key replaces the earlier entry, so each code is registered
		// once. A code that is never put here makes getAction return null.
		mRom = new HashMap<String, Action>();
		
		//设备发现
        mRom.put(ActionType.DEVICE_DISCOVERY, new DeviceDiscovery());
        
        //设备发现回显
        mRom.put(ActionType.DEVICE_DISCOVERY_ECHO, new DeviceDiscoveryEcho());

        //连接
        mRom.put(ActionType.CONNECT, new Connect()); 
        
        //连接回显
        mRom.put(ActionType.CONNECT_ECHO, new ConnectEcho()); 
        
        //断开连接
        mRom.put(ActionType.DISCONNECT, new Disconnect());
        
        //按键事件
        mRom.put(ActionType.KEY, new Key());
        
        //触屏
        mRom.put(ActionType.TOUCH, new Touch());
        
        //重力感应
        mRom.put(ActionType.SENSOR, new Sensor());
        
        //截屏请求
        mRom.put(ActionType.SCREEN_SNAP, new ScreenSnap());
        
        //截屏回显
        mRom.put(ActionType.SCREEN_SNAP_ECHO, new ScreenSnapEcho());
        
        //投照片(覆盖显示)
        mRom.put(ActionType.SHOW_PIX, new ShowPix());
        
        //投照片(增量显示)
        mRom.put(ActionType.ADD_SHOW_PIX, new AddShowPix());
        
        //投播放视频(覆盖显示)
        mRom.put(ActionType.SHOW_VIDEO, new ShowVideo());
        
        //投播放视频(增量显示)
        mRom.put(ActionType.ADD_SHOW_VIDEO, new AddShowVideo());
        
        //投播放音频(覆盖显示)
        mRom.put(ActionType.SHOW_AUDIO, new ShowAudio());
        
        //投播放音频(增量显示)
        mRom.put(ActionType.ADD_SHOW_AUDIO, new AddShowAudio());
        
        //查询当前音频或者视频播放进度
        mRom.put(ActionType.GET_SEEK, new GetSeek());
        
        //接收当前音频或者视频播放进度通知
        mRom.put(ActionType.GET_SEEK_ECHO, new GetSeekEcho());

        //停止(播放)
        mRom.put(ActionType.PLAY_STOP, new PlayStop());

        //下一首
        mRom.put(ActionType.PLAY_NEXT, new PlayNext());
        
        //上一首
        mRom.put(ActionType.PLAY_PREVIOUS, new PlayPrevious());
        
        //跳转到指定播放位置
        mRom.put(ActionType.PLAY_SEEK, new PlaySeek());
        
        //系统抽屉事件
        mRom.put(ActionType.SET_DESKTOP, new SetDesktop());
        
        //启动指定APK
        mRom.put(ActionType.START_APP, new StartApp());
        
        //关闭指定APK      
        mRom.put(ActionType.STOP_APP, new StopApp());
        
        //播放音频（回显）
        mRom.put(ActionType.SHOW_AUDIO_ECHO, new ShowAudioEcho());
        
        //播放指令
        mRom.put(ActionType.PLAY_START, new PlayStart());
        
        //暂停指令
        mRom.put(ActionType.PLAY_PAUSE, new PlayPause());
        
        //播放视频回显
        mRom.put(ActionType.SHOW_VIDEO_ECHO, new ShowVideoEcho());
    
        //查询已安装应用列表(请求)
        mRom.put(ActionType.GET_APP_LIST, new GetAppList());
        
        //查询已安装应用列表(回显)
        mRom.put(ActionType.GET_APP_LIST_ECHO, new GetAppListEcho());
        
        //关闭所有活动窗口
        mRom.put(ActionType.CLOSE_ALL_WINDOW, new CloseAllWindow());
        
        //查询当前播放状态
        mRom.put(ActionType.GET_PLAYER_STATE, new GetPlayerState());
        
        //接收当前播放状态回显
        mRom.put(ActionType.GET_PLAYER_STATE_ECHO, new GetPlayerStateEcho());
        
        //旋转屏幕
        mRom.put(ActionType.SET_ROTATION, new SetRotation());
        
        //请求下载指定APK
        mRom.put(ActionType.DOWNLOAD_APK, new DownLoadApk());
        
        //请求卸载指定APK
        mRom.put(ActionType.UNINSTALL_APK, new UnInstallApk());

        Log.d(TAG, "ActionManagerRom() end");
	}

	/**
	 * This returns null for any code not registered, including null itself. The map is filled only
	 * in the constructor and never changed afterwards.
	 */
	public Action getAction(String actionCode) {
		Log.d(TAG, "getAction() start");
		Action action = null;
		try {
			action = mRom.get(actionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "getAction() end");
		return action;
	}
	
}
