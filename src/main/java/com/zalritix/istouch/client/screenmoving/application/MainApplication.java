/*
 * Application subclass that holds process-wide state for the client: the connection state, the
 * server address, devices found on the network keyed by IP, time offsets against the set-top box,
 * and media settings, most of it in static fields. _init starts the push agent and ApiManager,
 * starts HttpService when it is not already running, and only then publishes itself through
 * getInstance; _finish stops the ApiManager again. Broadcasts are forwarded only to the topmost
 * window. The shared ImageLoader is built lazily, with a memory cache sized from the memory the
 * system reports as available.
 */
package com.zalritix.istouch.client.screenmoving.application;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.message.PushAgent;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.istouch.client.screenmoving.api.ApiManager;
import com.zalritix.istouch.client.screenmoving.api.EventCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncColumnProgramList;
import com.zalritix.istouch.client.screenmoving.service.HttpService;
import com.zalritix.istouch.client.screenmoving.window.VideoLookingBackPanel;
import com.zalritix.istouch.framework.application.ISTouchApplication;
import com.zalritix.istouch.framework.window.ISTouchWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MainApplication extends ISTouchApplication {
    protected static final String TAG = "MainApplication";
    /**
     * Registered alongside mClassName in _registISTouchBroadcast, so the receiver also gets the
     * network service's disconnect broadcast.
     */
    protected static final String NETWORK_SERVICE_DISCONNECT = "com.zalritix.istouch.client.touch.service.NetworkService.disconnect";
    
    // 媒体相关
	protected VideoLookingBackPanel.OpenVideoPlayerListener openVideoPlayerListener = null;
    
    private PushAgent mPushAgent;             // 推送
    
    public ImageLoader imageLoader;
    
    
    /**
     * Also used as the key into mDevices by getServerDeviceId, so it should hold the same IP
     * string that addDevice stored.
     */
    protected static String mServerAddr = null;         // 连接地址，同时也表示当前连接的ip
    protected static String mUUID = null;
    /**
     * Keyed by the device IP; addDevice drops entries whose IP is empty or has no '.', and a later
     * device with the same IP replaces the earlier one.
     */
    public static HashMap<String, DeviceInfo> mDevices = new HashMap<String, DeviceInfo>();
    public static  String mTag = null;
    public static  String mHostAddr = null;             // 实际链路地址
    // 机顶盒与手机的时间差
    private static long mMinusTimeMillis = 0;
    private static long mDelayTimeMillis = 0;
    public static float mMediaVolume = 0.5f;  // 媒体音量，默认为50%，取值：0 ~ 1
    public static HttpGetAsyncColumnProgramList.ClassProgramData mMediaProgramData = null;
    private static Map<String, String> bootEcho = null;//遥控器返回的消息

    public enum State {
        Online,  // 连接状态开启，认为已连接上了
        Offline, // 连接状态关闭，认为已断开
    }
    /**
     * Stays Offline until setState is called; nothing in this class changes it on its own.
     */
    protected State mState = State.Offline;   // 连接状态
    private ApiManager mApiManager = null;    // 接口模块管理器
    
    /**
     * 初始化ImageLoader
     * @return ImageLoader
     */
    public ImageLoader ImageLoaderGetInstance()
    {
    	
    	// Only the first call builds and configures the loader; later calls return the same
    	// instance unchanged.
    	if (imageLoader == null) 
    	{
    		imageLoader = ImageLoader.getInstance();
        	DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        	
        	// 根据android内存状况设置内存缓存大小
        	int memoryCacheSize = 0;
            
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();	
            am.getMemoryInfo(mi);
            long availMem = mi.availMem;
            
        	// Takes 5% of available memory, e.g. 209715200 bytes (200 MiB) gives 10485760 (10
        	// MiB), which lies inside the limits below and is used as is.
        	int cacheMem = (int) (availMem * 0.05);
        	
        	Log.d(TAG, "availMem" + ": " + availMem + "       cacheMem" + ": " + cacheMem);
    		
        	// Under low memory the raw 5% is used with no floor, so the cache can fall below 5
        	// MiB, e.g. 62914560 bytes available gives 3145728.
        	if(mi.lowMemory){
    			memoryCacheSize = cacheMem;
    		}
    		else
    		{
    			// 限制在 5M ~ 20M 之间
    			if (cacheMem > 20971520)
				{
    				memoryCacheSize = 20971520;
				}
    			else if (cacheMem < 5242880)
				{
    				memoryCacheSize = 5242880;
				}
    			else
				{
    				memoryCacheSize = cacheMem;
				}
    			
    		}

        	Log.d(TAG, "ImageLoader memoryCacheSize" + " cacheMem = " + memoryCacheSize);
        	
        	// Five loader threads, MD5-named disc files, a 50 MiB disc cache and an LRU memory
        	// cache of the size chosen above; the display options built earlier become the default
        	// for every display call.
        	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .threadPoolSize(5)
            .threadPriority(-1)
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .discCacheFileCount(150) //可以缓存的文件数量
            .denyCacheImageMultipleSizesInMemory()
            .memoryCache(new LruMemoryCache(memoryCacheSize))
            .memoryCacheSize(memoryCacheSize)
            .memoryCacheSizePercentage(13) //内存缓存大小百分比
            .discCacheSize(52428800) //磁盘缓存大小
            .discCacheFileCount(100)
            .defaultDisplayImageOptions(options)
            .build();
            
            //初始化image loader
            imageLoader.init(config);
		}

    	
    	return imageLoader;
    }


    /**
     * MainApplication构造函数
     */
    public MainApplication() {
        // Does nothing; all setup waits for _init.
        return;
    }
    
    @Override
    protected void _init() {
        super._init();
    	
		Log.d(TAG, "_init() start");
        // The ApiManager is created and started before the service check, so it exists by the time
        // getApiManager or setApiManagerCallback can be reached through getInstance.
        mPushAgent = PushAgent.getInstance(this);
        mApiManager = new ApiManager();
        mApiManager.start(this);
        // Looks the service up by class name among running services and starts it only when it is
        // not listed.
        if (!_isServiceExist(HttpService.class.getName())) {
            _startHttpService();
        }
        
        // Set last, so getInstance returns null until _init has finished.
        mApp = this;
        
        Log.d(TAG, "_init() end");
    }
    private static MainApplication mApp = null;
    
    public static MainApplication getInstance(){
    	return mApp;
    }
    
    @Override
    protected void _finish() {
        super._finish();
        
        Log.d(TAG, "_finish() start");
        // Assumes _init has run; without it mApiManager is still null here.
        mApiManager.stop();
        Log.d(TAG, "_finish() end");
    }
    
    /**
     * 屏幕状态变化时调用
     */
    @Override
    protected void _onConfigurationChanged(Configuration config) {
        Log.d(TAG, "_onConfigurationChanged() start");
        
        Log.d(TAG, "_onConfigurationChanged() end");
    }
    
    /**
     * 低内存时调用
     */
    @Override
    protected void _onLowMemory() {
        Log.d(TAG, "_onLowMemory() start");
        
        Log.d(TAG, "_onLowMemory() end");
    }
    
    /**
     * 消息通知
     */
    @Override
    protected void _onMessage(Message message) {
        Log.d(TAG, "_onMessage() start");
        
        Log.d(TAG, "_onMessage() end");
    }
    
    /**
     * 广播信息通知
     */
    @Override
    protected void _onISTouchBroadcast(Bundle bundle) {
        Log.d(TAG, "_onISTouchBroadcast() start");
        
        // The do/while(false) acts as a block that break can leave, so a null bundle skips
        // straight to the end log.
        do {
            if (null == bundle) {
                break;
            }
            // 只发给顶层窗口
            int size = mWindowList.size();
            if (size > 0)
            {
            	ISTouchWindow item = mWindowList.get(size - 1);
            	
            	if (item != null)
            	{
            		Message message = new Message();
                    message.arg1 = 2;
                    message.setData(bundle);
                    item.haveMessage(message);
            	}
            }
        } while (false);
        
        Log.d(TAG, "_onISTouchBroadcast() end");
        return;
    }
    
    /**
     * 注册广播
     */
    @Override
    protected void _registISTouchBroadcast(BroadcastReceiver receiver) {
        Log.d(TAG, "_registISTouchBroadcast() start");
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mClassName);
        // 增加网络服务断开消息
        intentFilter.addAction(NETWORK_SERVICE_DISCONNECT);
        // The same receiver must be passed to _unregistISTouchBroadcast later; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        registerReceiver(receiver, intentFilter);
        
        Log.d(TAG, "_registISTouchBroadcast() end");
    }
    
    /**
     * 注销广播
     */
    @Override
    protected void _unregistISTouchBroadcast(BroadcastReceiver receiver) {
        Log.d(TAG, "_unregistISTouchBroadcast() start");
        
        unregisterReceiver(receiver);
        
        Log.d(TAG, "_unregistISTouchBroadcast() end");
    }
    
    /**
     * 设置当前设备链接状态
     * 
     * @param state
     *            链接状态
     */
    public void setState(State state) {
        Log.d(TAG, "setState() start");
        
        // Only stores the value; no listener is told about the change.
        mState = state;
        
        Log.d(TAG, "setState() end");
        return;
    }
    
    /**
     * 获取当前设备链接状态
     * 
     * @return 链接状态
     */
    public State getState() {
        Log.d(TAG, "getState() start");
        
        Log.d(TAG, "getState() end");
        return mState;
    }
    
    /**
     * 获取接口模块管理器
     * 
     * @return 接口模块管理器实体
     */
    public ApiManager getApiManager() {
        Log.d(TAG, "getApiManager() start.");
        
        Log.d(TAG, "getApiManager() end.");
        
        return mApiManager;
    }
    
    /**
     * 设置接口回调函数
     * 
     * @param callback
     *            回调函数
     * @return 是否设置成功
     */
    public boolean setApiManagerCallback(EventCallback callback) {
        Log.d(TAG, "setApiManagerCallback() start;");
        boolean ret = false;

        do {
            // A null callback is rejected: false is returned and the callback already set on the
            // ApiManager stays in place.
            if (null == callback) {
                break;
            }
            ret = true;
            mApiManager.setCallback(callback);
        } while (false);
        
        Log.d(TAG, "setApiManagerCallback() end;");
        return ret;
    }
    
    /**
     * 设置机顶盒与手机的时间差
     * @param minus
     */
    public static void setMinusTimeMillis(long minus){
    	Log.d(TAG, "setMinusTimeMillis() start");
    	
    	// Stored as given; the caller works out the offset, and nothing here adjusts or checks it.
    	mMinusTimeMillis = minus;
    	
    	Log.d(TAG, "setMinusTimeMillis() end");
    }
    
    /**
     * 获取机顶盒与手机的时间差
     * @return long 机顶盒与手机的时间差
     */
    public static long getMinusTimeMillis(){
    	return mMinusTimeMillis;
    }
    
    /**
     * 设置延迟的时间间隔
     * @param delay
     */
    public static void setDelayTimeMillis(long delay){
    	Log.d(TAG, "setDelayTimeMillis() start");
    	
    	mDelayTimeMillis = delay;
    	
    	Log.d(TAG, "setDelayTimeMillis() end");
    }
    
    public static long getDelayTimeMillis(){
    	return mDelayTimeMillis;
    }
    
	public VideoLookingBackPanel.OpenVideoPlayerListener getOpenVideoPlayerListener() {
		return openVideoPlayerListener;
	}

	public void setOpenVideoPlayerListener(
			VideoLookingBackPanel.OpenVideoPlayerListener openVideoPlayerListener) {
		this.openVideoPlayerListener = openVideoPlayerListener;
	}

	public static String getmUUID() {
		return mUUID;
	}

	public static void setmUUID(String mUUID) {
		MainApplication.mUUID = mUUID;
	}

	public static String getmServerAddr() {
		return mServerAddr;
	}

	public static void setmServerAddr(String mServerAddr) {
		MainApplication.mServerAddr = mServerAddr;
	}
	
	public static String getTag() {
	    return mTag;
	}
	
	public static void setTag(String tag) {
	    MainApplication.mTag = tag;
	}
	
	public static void clearDevices() {
	    mDevices.clear();
	}
	
	public static void addDevice(DeviceInfo device) {
		// The device must not be null, since its IP is read before any check.
		String ip = device.getIp();
		// IPs that are empty, or that contain no '.' character, are silently dropped. The device
		// itself must not be null.
		if (TextUtils.isEmpty(ip) || !ip.contains(".")) {
			return;
		}
	    mDevices.put(ip, device);
	}
	
	public static String getServerDeviceId() {
		String id = null;
		// Null is returned when no server address is set or no device has been recorded for it.
		if (!TextUtils.isEmpty(mServerAddr) && mDevices.containsKey(mServerAddr)) {
			DeviceInfo di = mDevices.get(mServerAddr);
			id =  di.getDeviceID();
		}
	    return id;
	}
	
	public static String getDeviceId(String ip) {
		// The IP must already be in mDevices; otherwise di is null and getDeviceID throws
		// NullPointerException.
		DeviceInfo di = mDevices.get(ip);
	    return di.getDeviceID();
	}
	
    private boolean _isServiceExist(String serviceName) {
        Log.d(TAG, "_isServiceExist() start");
        
        boolean ret = false;
        
        do {
            if (null == serviceName) {
                break;
            }
            
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (null == activityManager) {
                break;
            }
            
            // Only the first 100 running services returned by the system are examined.
            List<ActivityManager.RunningServiceInfo> runningServiceList = activityManager.getRunningServices(100);
            int runningCount = runningServiceList.size();
            for (int index = 0; index < runningCount; index++) {
                Log.w(TAG, "service: " + runningServiceList.get(index).service.getClassName());
                if (serviceName.equals(runningServiceList.get(index).service.getClassName())) {
                    ret = true;
                    break;
                }
            }
        } while (false);
        
        Log.d(TAG, "_isServiceExist() end");
        return ret;
    }
    
    protected boolean _startHttpService() {
        Log.d(TAG, "_startHttpService() start");
        
        boolean ret = false;
        
        do {
            Intent intent = new Intent(this, HttpService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // startService returns null when no such service can be found, which makes this method
            // return false.
            if (null == startService(intent)) { // 启动服务
                Log.e(TAG, "_startHttpService() failed!");
                break;
            }
            
            ret = true;
        } while (false);
        
        Log.d(TAG, "_startHttpService() end");
        return ret;
    }

	
	/**
	 * 得到当前设备的MAC地址
	 * @param context 上下文
	 * @return mac地址
	 * 
	 */
	public static String getMacAddress(Context context) {
		Log.d(TAG, "getMacAddress() start");
		// Returned as is when there is no WifiManager, no connection info or an empty MAC address;
		// the empty case returns early, before the end logs.
		String macAdd = "000000000000";
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo =  wifiManager==null?null:wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			//mac没打开的时候，为空
			if (TextUtils.isEmpty(wifiInfo.getMacAddress())){
				return macAdd;
			}
			macAdd = wifiInfo.getMacAddress();
		}
		Log.d(TAG, "macAdd:"+macAdd);
		Log.d(TAG, "getMacAddress() end");
		return macAdd;
	}

	/**
	 * 得到当前应用的版本号
	 * @param context 上下文
	 * @return 应用的版本号
	 * 
	 */
		public static String getAppVersion(Context context) {
			Log.d("getAppVersion", "getAppVersion() start");
			// The empty string is returned both when the package has no version name and when the
			// package lookup fails.
			String versionName = "";
			PackageManager manager = context.getPackageManager();
			  PackageInfo info;
			try {
				info = manager.getPackageInfo ( context.getPackageName (), 0 ) ;
				versionName = info.versionName ;
				if(TextUtils.isEmpty(versionName)){
					return "";
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}  
			Log.d("getAppVersion", "versionName:"+versionName);
			Log.d("getAppVersion", "getAppVersion() end");
			return versionName;
		}
	
	public static Map<String, String> getBootEcho() {
		return bootEcho;
	}

	/**
	 * An instance method that writes the static field, so every caller of the static getBootEcho
	 * sees the last map set, and the map is kept as passed.
	 */
	public void setBootEcho(Map<String, String> bootEcho) {
		MainApplication.bootEcho = bootEcho;
	}
	
}
