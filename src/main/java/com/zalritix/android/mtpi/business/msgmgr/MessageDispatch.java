package com.zalritix.android.mtpi.business.msgmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.zalritix.android.mtpi.adapter.Adapter;
import com.zalritix.android.mtpi.adapter.AdapterCallback;
import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.session.SessionManager;
import com.zalritix.android.mtpi.business.appmgr.AppManager;
import com.zalritix.android.mtpi.business.devmgr.VKey;
import com.zalritix.android.mtpi.business.devmgr.VKeyValue;
import com.zalritix.android.mtpi.business.devmgr.VSensor;
import com.zalritix.android.mtpi.business.devmgr.VTouch;
import com.zalritix.android.mtpi.business.devmgr.VTouchCallback;
import com.zalritix.android.mtpi.util.GetHostUrl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatch {
	private static final String TAG = MessageDispatch.class.getSimpleName();

	/** 过滤：方法调用 */
	public static final String FILTER_ACTION = "com.zalritix.android.mtpi.action";
	public static final String FILTER_ACTION_CMCC = "com.cmcc.KEY"; // CMCC

	/** 过滤：事件 */
	public static final String FILTER_EVENT = "com.zalritix.android.mtpi.event";
	/** 过滤：属性设置 */
	public static final String FILTER_SET = "com.zalritix.android.mtpi.set";
	/** 权限：方法调用、事件与下载广播只在持有它的应用间收发 (signature) */
	public static final String PERMISSION = "com.zalritix.android.mtpi.permission.MESSAGE";

	protected class InsideMessageID{
		public static final int SHOW_CURSOR = 1;
		public static final int HIDE_CURSOR = 2;
		public static final int UPDATE_CURSOR = 3;
		public static final int CHANGE_CURSOR_TO_POINT = 4;
		public static final int CHANGE_CURSOR_TO_DRAG = 5;
		public static final int ADD_VIEW = 6;
		public static final int SHOW_DOWNLOAD_PROGRESS = 7;
	}

	private boolean mState = false;// 记录整个模块是否初始化成功
	private boolean mAppState = false;

	private Context mContext = null;

	/*************************************** 原廣播接收方式 *************************************/
	/**
	 * 说明: 接收方法调用广播</br>
	 */
	private BroadcastReceiver mActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive() start");
			if (intent != null) {
				try {
					String action = intent.getStringExtra("Action");
					_action(action);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "onReceive(): intent is null!");
			}
			Log.d(TAG, "onReceive() end");
		}
	};

	/**
	 * 说明: CMCC需求, 接收转换后的方法调用广播</br>
	 */
	private BroadcastReceiver mActionReceiverCmmc = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive() start");
			if (intent != null) {
				try {
					String msg = intent.getStringExtra("msg"); // CMCC
					Log.i(TAG, "mActionReceiverCmmc msg=" + msg);

					int key = keyConvert(msg);
					String tag = intent.getStringExtra("Tag"); // CMCC
					Log.i(TAG, "mActionReceiverCmmc tag=" + tag);
					String action = "{\"Action\":\"Key\",\"Tag\":" + tag + ""
							+ ",\"Param\":\"{\\\"Key\\\":" + key + "}\"}";

					_action(action);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "onReceive(): intent is null!");
			}
			Log.d(TAG, "onReceive() end");
		}
	};

	/**
	 * 说明: 接收属性设置广播</br>
	 */
	private BroadcastReceiver mSetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive() start");
			if (intent != null) {
				try {
					String set = intent.getStringExtra("Set");
					_set(set);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "onReceive(): intent is null!");
			}
			Log.d(TAG, "onReceive() end");
		}
	};


	private BroadcastReceiver mDownLoadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppManager.IShowDownLoadProgress showProgressListener = new AppManager.IShowDownLoadProgress() {
				@Override
				public void showProgress(int curProgress, long length) {
					Message msg = new Message();
					msg.arg1 = InsideMessageID.SHOW_DOWNLOAD_PROGRESS;
					msg.obj = bytes2kb(curProgress) + "/" +bytes2kb(length);
					mHandler.sendMessage(msg);
				}
			};
			mAppManager.setShowProgressListener(showProgressListener);

			Log.d(TAG, "onReceive() start");
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		    params.gravity = Gravity.BOTTOM|Gravity.RIGHT;
		    params.x = 0;
		    params.y = 0;
			if (intent != null) {

				String action = intent.getAction();
				Log.d(TAG, "action = " + action);
				if ( action.equals("download_start")) {
					try {
						params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
						params.width = 350;
						params.height = 40;
						params.format = PixelFormat.RGBA_8888;
						mWindowManager.addView(txtView, params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (action.equals("download_end")) {
					try {
						mWindowManager.removeView(txtView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Log.e(TAG, "onReceive(): intent is null!");
			}
			Log.d(TAG, "onReceive() end");
		}
	};

	/*************************************** 成员变量 *************************************/
	/** 接收方法调用广播 */
	private IntentFilter mActionFilter = new IntentFilter();
	private IntentFilter mActionFilterCMCC = new IntentFilter();

	/** 接收属性设置广播 */
	private IntentFilter mSetFilter = new IntentFilter();


	private IntentFilter mDownLoadFilter = new IntentFilter();
	// 适配器
	private Adapter mAdapter = new Adapter();

	/** 适配器回调接口 */
	private AdapterCallback mAdapterCallback = new AdapterCallback() {
		private final String TAG = AdapterCallback.class.getSimpleName();

		/**
		 * 事件
		 *
		 * @param event
		 *            事件
		 */
		@Override
		public void event(String event) {
			Log.d(TAG, "event() start");
			try {
				_event(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "event() end");
		}
	};

	// 线程安全的载体（调用发起）
	private List<String> mActionList = new ArrayList<String>();
	// 线程安全的载体（事件上传）
	private List<String> mEventList = new ArrayList<String>();
	// 线程安全的载体（属性设置）
	private List<String> mSetList = new ArrayList<String>();

	private CustomThread mActionListThread = new CustomThread() {
		@Override
		protected void _execute() {
			try {
				synchronized (mActionList) {
					while (mActionList.size() > 0) {
						String data = mActionList.get(0);
						if (data != null) {
							Log.d(TAG, "action _execute() action = " + data);
							mActionList.remove(0);
							if (!mAdapter.action(data)) {
								Log.e(TAG, "_execute(): bad action! (" + data + ")");
							}
						} else {
							Log.e(TAG, "_execute(): data is null!");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private CustomThread mEventListThread = new CustomThread() {
		@Override
		protected void _execute() {
			try {
				synchronized (mEventList) {
					while (mEventList.size() > 0) {
						Log.d(TAG, "mEventListThread _execute()!!!" );
						String data = mEventList.get(0); // 取出第一个数组成员
						if (data != null && data.length() > 0) {
							mEventList.remove(0);
							try {
								JSONObject root = new JSONObject(data);

								String event = root.getString("Event");

								Log.d(TAG, "mEventListThread _execute() start event = " + event);
								if (event != null && event.length() > 0) {
									if (event.equals("OnDeviceDiscovery")) { // OnDeviceDiscovery
										JSONObject tmpData = new JSONObject();
										String info = root.getString("Info");
										tmpData.put("Action", "DeviceDiscoveryEcho");
										tmpData.put("Info", info);
										String action = tmpData.toString();
										_action(action);
									} else if (event.equals("OnConnect")) { // OnConnect
										String param = root.getString("Param");
										String info = root.optString("Info");
										String tag = root.optString("Tag");
										JSONObject jsonParam = new JSONObject(param);
										boolean result = jsonParam.optBoolean("Result");

										JSONObject tmpData = new JSONObject();// ConnectEcho指令返回数据
										JSONObject jParam = new JSONObject();
										jParam.put("Result", result);

										{
											jParam.put("Host", mDeviceDescription.getLocalHost());// 返回从http服务器上获得并赋值给localhost的地址
											Log.d(TAG, "messagedispatch mDeviceDescription.getLocalHost() = " + mDeviceDescription.getLocalHost());
										}

										tmpData.put("Action", "ConnectEcho");
										tmpData.put("Param", jParam);
										tmpData.put("Tag", tag);
										tmpData.put("Info", info);
										String action = tmpData.toString();
										_action(action);
										Intent it = new Intent(FILTER_EVENT);
										it.putExtra("Event", data);
										mContext.sendBroadcast(it, PERMISSION);
									} else if (event.equals("OnDisconnect")) { // OnDisconnect
										Intent it = new Intent(FILTER_EVENT);
										it.putExtra("Event", data);
										mContext.sendBroadcast(it, PERMISSION);
									} else if (event.equals("OnKey")) { // OnKey
										String param = root.getString("Param");

										JSONObject jsonParam = new JSONObject(
												param);

										int key = jsonParam.getInt("Key");
										if (!mVirtualKey
												.sendKeyEventToAndroid(key)) {
											Log.e(TAG,
													"_execute(): mVirtualKey.sendKeyEventToAndroid() failed!");
										}
									} else if (event.equals("OnTouch")) { // OnTouch
										String param = root.getString("Param");

										JSONObject jsonParam = new JSONObject(
												param);
										int touchEvent = jsonParam.getInt("Event");
										double x = jsonParam.getDouble("X");
										double y = jsonParam.getDouble("Y");
										if (!mVirtualTouch.sendTouchEventToAndroid(touchEvent, x, y)) {
											Log.e(TAG,"_execute(): mVirtualTouch.sendTouchEventToAndroid() failed!");
										}
									} else if (event.equals("OnSensor")) { // OnSensor
										String param = root.getString("Param");
										JSONObject jsonParam = new JSONObject(param);
										int type = jsonParam.getInt("Type");
										double x = jsonParam.getDouble("X");
										double y = jsonParam.getDouble("Y");
										double z = jsonParam.getDouble("Z");
										if (!mVirtualSensor.sendSensorEventToAndroid(type, x, y, z)) {
											Log.e(TAG,
													"_execute(): mVirtualSensor.sendSensorEventToAndroid() failed!");
										}
									} else if (event.equals("OnGetAppList")) { // OnGetAppList
										String info = root.optString("Info");
										String tag = root.optString("Tag");
										ArrayList<AppManager.AppInfo> list = mAppManager.getAppList();
										if (list != null && list.size() > 0) {
											int listSize = list.size();

											JSONObject tmpData = new JSONObject();
											JSONObject jParam = new JSONObject();

											JSONObject iParam = new JSONObject();
											iParam.put("Size", listSize);

											AppManager.AppInfo item = null;
											JSONObject jData = null;
											for (int i = 0; i < listSize; i++) {
												item = list.get(i);
												jData = new JSONObject();
												jData.put("Name",item.mName);
												jData.put("PackageName",item.mPackageName);
												iParam.put(String.valueOf(i), jData.toString());
											}
											jParam.put("Data", iParam.toString());
											tmpData.put("Action", "GetAppListEcho");
											tmpData.put("Param", jParam);
											tmpData.put("Tag", tag);
											tmpData.put("Info", info);
											String action = tmpData.toString();
											_action(action);
										}
									} else if (event.equals("OnScreenSnap")) { // OnScreenSnap
										// 截屏事件不做处理
									} else if (event.equals("OnStartApp")) { // OnStartApp
										String param = root.getString("Param");

										JSONObject jsonParam = new JSONObject(param);
										String packName = jsonParam.getString("PackName");
										if (!mAppManager.startApp(packName)) {
											Log.e(TAG,
													"_execute(): mAppManager.startApp() failed!");
										}
									} else if (event.equals("OnStopApp")) { // OnStopApp
										String param = root.getString("Param");

										JSONObject jsonParam = new JSONObject(param);
										String packName = jsonParam.getString("PackName");
										if (!mAppManager.stopApp(packName)) {
											Log.e(TAG,"_execute(): mAppManager.stopApp() failed!");
										}
									} else if (event.equals("onDownLoadApk")) {
										String param = root.getString("Param");

										JSONObject jsonParam = new JSONObject(param);
										String apkPath = jsonParam.getString("ApkPath");
										if (!mAppManager.downloadApp(apkPath)) {
											Log.e(TAG,
													"_execute(): mAppManager.downloadApp() failed!");
										}
									} else if (event.equals("onUnInstallApk")) {
										String param = root.getString("Param");
										JSONObject jsonParam = new JSONObject(param);
										String packName = jsonParam.getString("PackName");
										if (!mAppManager.uninstallApp(packName)) {
											Log.d(TAG,
													"_execute(): mAppManager.uninstallApp() failed!");
										}
									} else if (event.equals("OnSetDesktop")) {
										String param = root.getString("Param");

										JSONObject jsonParam = new JSONObject(param);
										String url = jsonParam.getString("Url");
										mAppManager.setBackground(mContext,url);

									} else { // 默认事件处理分支（未定义的事件）
										Intent it = new Intent(FILTER_EVENT);
										it.putExtra("Event", data);
										mContext.sendBroadcast(it, PERMISSION);
									}
									Log.d(TAG, "mEventListThread _execute() end.");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private CustomThread mSetListThread = new CustomThread() {
		@Override
		protected void _execute() {
			try {
				synchronized (mSetList) {
					while (mSetList.size() > 0) {
						String data = mSetList.get(0);
						if (data != null && data.length() > 0) {
							mSetList.remove(0);

							try {
								JSONObject root = new JSONObject(data);

								String set = root.getString("Set");
								if (set != null && set.length() > 0) {
									if (set.equals("SetMediaName")) {
										String name = root.getString("Name");

										Adapter.setMediaName(name);
									} else if (set.equals("SetMediaDuration")) {
										int duration = root.getInt("Duration");

										Adapter.setMediaDuration(duration);
									} else if (set.equals("SetMediaPlayerState")) {
										int playerState = root.getInt("PlayerState");

										Adapter.setMediaPlayerState(playerState);
									} else if (set.equals("SetMediaUrl")) {
										String url = root.getString("Url");

										Adapter.setMediaUrl(url);
									} else if (set.equals("SetSeek")) {
										int seek = root.getInt("Seek");

										Adapter.setSeek(seek);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 功	  能:获取exe最新ip服务器
	 */
	private Thread mGetHostThread = new Thread() {
		public void run() {
			String host = "";
			while (true) {
				host = new GetHostUrl().executeGet("ZHIBO");
				Log.d(TAG, "localHost = " + host);
				if (!TextUtils.isEmpty(host)) {
					break;
				} else {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
				}
			}
			mDeviceDescription.setLocalHost(host);
		}
	};

	private DeviceDescription mDeviceDescription = null;
	/** 虚拟按键 */
	private VKey mVirtualKey = new VKey();
	/** 虚拟触屏 */
	private VTouch mVirtualTouch = new VTouch();

	private VTouchCallback mVirtualTouchCallback = new VTouchCallback() {

		@Override
		public void onShowCursor(double x, double y) {
			Log.d(TAG, "onShowCursor() start.");
			try {
				if (mViewIcon != null) {
					int width = mViewIcon.getWidth();
					int height = mViewIcon.getHeight();
					x = x - width / 2;
					y = y - height / 2;
				}else{
					Log.d(TAG, "onShowCursor() viewIcon is null");
				}
				mWindowManagerParams.x = (int) x;
				mWindowManagerParams.y = (int) y;
				Message msg = new Message();
				msg.arg1 = InsideMessageID.SHOW_CURSOR;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "onShowCursor() start.");
		}

		@Override
		public void onUpdateCursor(double x, double y) {
			try {
				if (mViewIcon != null) {
					int width = mViewIcon.getWidth();
					int height = mViewIcon.getHeight();
					x = x - width / 2;
					y = y - height / 2;
				}else{
					Log.d(TAG, "onUpdateCursor() viewIcon is null");
				}
				mWindowManagerParams.x = (int) x;
				mWindowManagerParams.y = (int) y;
				Message msg = new Message();
				msg.arg1 = InsideMessageID.UPDATE_CURSOR;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onHideCursor() {
			Log.d(TAG, "onHideCursor() start.");
			try {
				Message msg = new Message();
				msg.arg1 = InsideMessageID.HIDE_CURSOR;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "onHideCursor() end.");
		}

		@Override
		public void onChangeCursorToPoint() {
			try {
				if(mPointRes != 0){
					Message msg = new Message();
					msg.arg1 = InsideMessageID.CHANGE_CURSOR_TO_POINT;
					mHandler.sendMessage(msg);
				}else{
					Log.d(TAG, "onChangeCursorToPoint mPointRes is 0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onChangeCursorToDrag() {
			try {
				if(mDragRes != 0){
					Message msg = new Message();
					msg.arg1 = InsideMessageID.CHANGE_CURSOR_TO_DRAG;
					mHandler.sendMessage(msg);
				}else{
					Log.d(TAG, "onChangeCursorToDrag() mDragRes is 0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.arg1) {
				case InsideMessageID.SHOW_CURSOR:
					{
						if (mWindowManager != null && mViewIcon != null) {
							mWindowManager.updateViewLayout(mViewIcon, mWindowManagerParams);
							mViewIcon.setVisibility(View.VISIBLE);
						}
					}
					break;
				case InsideMessageID.HIDE_CURSOR:
					{
						if (mWindowManager != null && mViewIcon != null)
							mViewIcon.setVisibility(View.INVISIBLE);
					}
					break;
				case InsideMessageID.UPDATE_CURSOR:
					{
						Log.d(TAG, "onMesage UPDATE_CURSOR");
						if (mWindowManager != null && mViewIcon != null)
							mWindowManager.updateViewLayout(mViewIcon, mWindowManagerParams);
					}
					break;
				case InsideMessageID.CHANGE_CURSOR_TO_POINT:
					{
						if (mWindowManager != null && mViewIcon != null)
							mViewIcon.setBackgroundResource(mPointRes);
					}
					break;
				case InsideMessageID.CHANGE_CURSOR_TO_DRAG:
					{
						if (mWindowManager != null && mViewIcon != null)
							mViewIcon.setBackgroundResource(mDragRes);
					}
					break;
				case InsideMessageID.ADD_VIEW:
					{
						if (mWindowManager != null && mViewIcon != null)
							mWindowManager.addView(mViewIcon, mWindowManagerParams);
					}
					break;
				case InsideMessageID.SHOW_DOWNLOAD_PROGRESS:
					if (txtView != null) {
						txtView.setText("正在下载，" + msg.obj);
					}
					break;
				}
			}
		}
	};


	private View mViewIcon = null;
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams mWindowManagerParams = new WindowManager.LayoutParams();

	/** 虚拟重力感应器 */
	private VSensor mVirtualSensor = new VSensor();

	private AppManager mAppManager = AppManager.getInstance();

	private int mPointRes = 0;
	private int mDragRes = 0;

	/**
	 * 构造函数
	 */
	public MessageDispatch() {
		Log.d(TAG, "MessageDispatchCore() start");
		Log.d(TAG, "MessageDispatchCore() end");
	}


	private TextView txtView = null;
	/**
	 * 函数名称: start<br>
	 * 功能: 启动模块<br>
	 * 参数: context-上下文
	 * @Param info 描述信息
	 * @Param layoutRes 鼠标样式
	 * @Param pointRes 点鼠标样式
	 * @Param dragRes 点拖拽样式
	 * @return 启动状态
	 */
		public boolean start(Context context, DeviceDescription info,int layoutRes, int pointRes, int dragRes) {
		Log.d(TAG, "start() start");
		boolean result = false;
		if (context != null && info != null) {
			mDeviceDescription = info;
			mContext = context;

			result = true;

			txtView = new TextView(context);

			new Thread() {
				public synchronized void run() {
					Log.d(TAG, "run() start");
					if (_initActionAndEvent()) {
						if (mAdapter.start(context, info, mAdapterCallback)) {
							if (_initVirtualDevice(info)) {
								if (_initView(context, layoutRes)) {

									mState = true;

									mPointRes = pointRes;
									mDragRes = dragRes;
								} else {
									Log.e(TAG,"start(): _initView() failed!");
								}
							} else {
								Log.e(TAG,
										"start(): _initVirtualDevice() failed!");
							}

							mAppManager.start(context);

							mState = true;
						} else {
							Log.e(TAG,
									"start(): mAdapter.start() failed!");
						}
					} else {
						Log.e(TAG, "start(): _initActionAndEvent() failed!");
						mState = false;
					}
					Log.d(TAG, "run() end");
				}
			}.start();

			if (info.getRole() == 0
					&& TextUtils.isEmpty(info.getLocalHost())) {
				mGetHostThread.start();
			}
		} else {
			Log.e(TAG, "start(): context or info is null!");
			mState = false;
		}
		Log.d(TAG, "start() end");
		return result;
	}

	/**
	 * 函数名称: stop<br>
	 * 功能: 停止模块
	 */
	public synchronized void stop() {
		Log.d(TAG, "stop() start");
		mAppManager.stop();
		mVirtualSensor.stop();
		mVirtualKey.stop();
		mVirtualTouch.stop();

		mActionListThread.stopThread();
		mEventListThread.stopThread();
		mSetListThread.stopThread();

		mContext.unregisterReceiver(mActionReceiver);
		mContext.unregisterReceiver(mActionReceiverCmmc);
		mContext.unregisterReceiver(mSetReceiver);
		mContext.unregisterReceiver(mDownLoadReceiver);

		mAdapter.stop();
		mState = false;
		Log.d(TAG, "stop() end");
	}

	/**
	 * 函数名称: isStart<br>
	 * 功能: 模块是否启动成功
	 * @return 成功状态
	 */
	public boolean isStart() {
		Log.d(TAG, "isStart() start");
		Log.d(TAG, "isStart() end");
		return mState;
	}

	/**
	 * 函数名称: getSessionManager<br>
	 * 功能: 获取 SessionManager
	 * @return SessionManager (会话管理)
	 */
	public SessionManager getSessionManager() {
		Log.d(TAG, "getSessionManager() start");
		Log.d(TAG, "getSessionManager() end");
		return Adapter.getSessionManager();
	}

	/**
	 * 函数名称: _initActionAndEvent<br>
	 * 功能: 初始化Action和Event<br>
	 * @return 初始化Action和Event状态
	 */
	private boolean _initActionAndEvent() {
		Log.d(TAG, "_initActionAndEvent() start");
		boolean result = false;
		try {
			mActionFilter.addAction(FILTER_ACTION);
			mContext.registerReceiver(mActionReceiver, mActionFilter, PERMISSION, null);

			mActionFilterCMCC.addAction(FILTER_ACTION_CMCC);
			mContext.registerReceiver(mActionReceiverCmmc, mActionFilterCMCC);

			mSetFilter.addAction(FILTER_SET);
			mContext.registerReceiver(mSetReceiver, mSetFilter);

			mDownLoadFilter.addAction("download_start");
			mDownLoadFilter.addAction("download_end");
			mContext.registerReceiver(mDownLoadReceiver, mDownLoadFilter, PERMISSION, null);

			mActionListThread.startThread(100);
			mEventListThread.startThread(100);
			mSetListThread.startThread(100);

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		Log.d(TAG, "_initActionAndEvent() end");
		return result;
	}

	/**
	 * 函数名称: _initVirtualDevice<br>
	 * 功能: 初始化虚拟设备<br>
	 * @return 初始化虚拟设备状态
	 */
	private boolean _initVirtualDevice(DeviceDescription info) {
		Log.d(TAG, "_initVirtualDevice() start");

		boolean result = false;

		if (info != null) {
			try {
				result = mVirtualKey.start();
				if (result) {

					result = mVirtualTouch.start(info.getScreenWidth(),
							info.getScreenHeight(),
							mVirtualTouchCallback);
					if (result) {
						result = mVirtualSensor.start();
						if (!result) {
							Log.e(TAG,
									"_initVirtualDevice(): mVirtualSensor.start() failed!");
							mVirtualTouch.stop();
							mVirtualKey.stop();
						}
					} else {
						Log.e(TAG,
								"_initVirtualDevice(): mVirtualTouch.start() failed!");
						mVirtualKey.stop();
					}
				} else {
					Log.e(TAG,
							"_initVirtualDevice(): mVirtualKey.start() failed!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			Log.e(TAG, "_initVirtualDevice(): info is null!");
		}

		Log.d(TAG, "_initVirtualDevice() end");
		return result;
	}

	/**
	 * 函数名称: _initView<br>
	 * 功能: 初始化View<br>
	 * @return 初始化View状态
	 */
	private boolean _initView(Context context, int res) {
		Log.d(TAG, "_initView() start layoutRes = " + res);
		boolean result = false;
		if (context != null && res != 0) {
			try {
				mViewIcon = LayoutInflater.from(mContext).inflate(res, null);
				mViewIcon.setVisibility(View.INVISIBLE);
				mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				mWindowManagerParams.type = LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示类型,重要
				mWindowManagerParams.flags = LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL|LayoutParams.FLAG_FULLSCREEN; // 不可聚焦、不可触摸
				mWindowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
				mWindowManagerParams.x = 0;// 以屏幕左上角为原点，设置x、y初始值
				mWindowManagerParams.y = 0;// 以屏幕左上角为原点，设置x、y初始值
				mWindowManagerParams.width = LayoutParams.WRAP_CONTENT;// 设置悬浮窗口长宽数据
				mWindowManagerParams.height = LayoutParams.WRAP_CONTENT;// 设置悬浮窗口长宽数据
				mWindowManagerParams.format = PixelFormat.RGBA_8888; // 背景透明

				Message msg = new Message();
				msg.arg1 = InsideMessageID.ADD_VIEW;
				mHandler.sendMessage(msg);

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			Log.e(TAG, "_initView(): context or res is null!");
		}

		Log.d(TAG, "_initView() end");
		return result;
	}

	/**
	 * 函数名称: _action<br>
	 * 功能: 调用<br>
	 */
	private void _action(String action) {
		Log.d(TAG, "_action() start" + action);
		if (action != null && action.length() > 0) {
			synchronized (mActionList) {
				mActionList.add(action);
			}
		} else {
			Log.e(TAG, "_action(): action is null!");
		}

		Log.d(TAG, "_action() end");
	}

	/**
	 * 函数名称: _set<br>
	 * 功能:设置多媒体一些属性<br>
	 */
	private void _set(String set) {
		Log.d(TAG, "_set() start");
		if (set != null && set.length() > 0) {
			synchronized (mSetList) {
				mSetList.add(set);
			}
		} else {
			Log.e(TAG, "_set(): action is null!");
		}

		Log.d(TAG, "_set() end");
	}

	/**
	 * 函数名称: _event<br>
	 * 功能:事件上传<br>
	 */
	private void _event(String event) {
		Log.d(TAG, "_event() start");
		if (event != null && event.length() > 0) {
			synchronized (mEventList) {
				mEventList.add(event);
			}
		} else {
			Log.e(TAG, "_event(): event is null!");
		}

		Log.d(TAG, "_event() end");
	}

	/*************** CMCC：Key 转换 *****************/
	public int keyConvert(String k) {
		Log.d(TAG,"keyConvert() start");
		Log.d(TAG,"-------ceshi-----------");
		int key = -1;
		switch (k) {
		case "Left":
			key = VKeyValue.LEFT;
			break;
		case "Right":
			key = VKeyValue.RIGHT;
			break;
		case "Up":
			key = VKeyValue.UP;
			break;
		case "Down":
			key = VKeyValue.DOWN;
			break;
		case "Home":
			key = VKeyValue.HOME;
			break;
		case "Menu":
			key = VKeyValue.MENU;
			break;
		case "Power":
			key = VKeyValue.POWER;
			break;
		case "Vol-":
			key = VKeyValue.VOLUME_DOWN;
			break;
		case "Vol+":
			key = VKeyValue.VOLUME_UP;
			break;
		case "Enter":
			key = VKeyValue.ENTER;
			break;
		case "Back":
			key = VKeyValue.BACK;
			break;
		case "0":
			key = VKeyValue.NUM_0;
			break;
		case "1":
			key = VKeyValue.NUM_1;
			break;
		case "2":
			key = VKeyValue.NUM_2;
			break;
		case "3":
			key = VKeyValue.NUM_3;
			break;
		case "4":
			key = VKeyValue.NUM_4;
			break;
		case "5":
			key = VKeyValue.NUM_5;
			break;
		case "6":
			key = VKeyValue.NUM_6;
			break;
		case "7":
			key = VKeyValue.NUM_7;
			break;
		case "8":
			key = VKeyValue.NUM_8;
			break;
		case "9":
			key = VKeyValue.NUM_9;
			break;
		case "MuteOn":
			key = VKeyValue.MUTEON;
			break;
		case "MuteOff":
			key = VKeyValue.MUTEOFF;
			break;
		default:
			Log.e(TAG, "keyConvert(): unknow key!");
		}
		Log.d(TAG,"keyConvert() end");
		return key;
	}

	/**
	 * 按固定间隔循环执行任务的线程
	 */
	private abstract class CustomThread extends Thread {
		private volatile boolean mFlag = false;
		private int mTime = 0;

		private final String TAG = CustomThread.class.getSimpleName();

		public synchronized void startThread(int time) {
			Log.d(TAG, "startThread() start");
			mFlag = true;
			mTime = time;
			super.start();
			Log.d(TAG, "startThread() end");
		}

		public synchronized void stopThread() {
			Log.d(TAG, "stopThread() start");
			mFlag = false;
			Log.d(TAG, "stopThread() end");
		}

		public void run() {
			Log.d(TAG, "run() start");
			try {
				while (mFlag) {
					_execute();
					try {
						if (mTime > 0) {
							Thread.sleep(mTime);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "run() end");
		}

		/** 抽象方法:每次循环执行的任务 */
		protected abstract void _execute();
	}

	/**
	 * bytes转kb或mb
	 *
	 * @param bytes
	 * @return
	 */
	public static String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
		if (returnValue > 1)
			return (returnValue + " MB");
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
		return (returnValue + " KB");
	}



		/***
	 * 功    能:存放熒幕截圖的路徑
	 */
	 public static final String CACHE_PATH = "/mnt/sdcard/";
	 protected static final String SCREEN_SHOT_PATH = "/data/data/";
	 protected static final String SCREEN_SHOT_FILE = "screen.png";
}
