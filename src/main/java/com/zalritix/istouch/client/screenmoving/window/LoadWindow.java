/*
 * Runs the splash screen: it plays a six-step image animation while a chain of network calls
 * registers the device, boots it, logs in anonymously and, when needed, registers and logs in the
 * phone user, then opens MainSlideTabActivity. _init starts both tracks. The network chain calls
 * registerMobile only when no "zalritixId" is stored, then goes on to boot and userAnonymousLogin,
 * and may continue through register to login. Every branch that ends the chain, on success or
 * failure, calls _startHideLogoAnimation, which sets isNetOver, while the last animation sets
 * isAnimOver. _startHomePageActivity opens the home page only once both flags are true, so
 * whichever track finishes second triggers the switch, and a separate request stores the server
 * clock offset without holding this up.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.User;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpJsonPostAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpPostAsync;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.tablemanager.Connector;

public final class LoadWindow extends ISTouchWindowAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "LoadWindow";
	/**
	 * Read from preferences in _init; empty means the device has not been registered yet, which
	 * sends _init to registerMobile instead of boot.
	 */
	String zalritixID = "";
	/**
	 * Taken from the "phone" intent extra and empty when the intent has no extras; sent as the
	 * username by register and login and compared with the saved phone in userAnonymousLogin.
	 */
	String phone = "";
	/**
	 * Uid returned by a successful anonymous login, later sent as "uid" by register.
	 */
	String auid="";
	/**
	 * One image view per animated step; each is made visible when its animation starts in the
	 * chain built by startAnimation.
	 */
	private ImageView zi_01;// 逐字加载布局
	private ImageView zi_02;
	private ImageView zi_03;
	private ImageView zi_04;
	private ImageView zi_05;
	private ImageView zi_06;

	private static final int ANIMATION_TIMEOUT = 2000;// 进场逻辑的动画时间
	/**
	 * Set only by the sixth animation's end callback; volatile so a write on one thread is seen by
	 * a check on another. Both flags are cleared after navigation, so a later call to
	 * _startHomePageActivity does nothing.
	 */
	private volatile boolean isAnimOver = false;// 动画结束标志
	/**
	 * Set only through _startHideLogoAnimation, at the end of each network branch.
	 */
	private volatile boolean isNetOver = false;// 网络异步查询结束标志
	protected BasePreferences mPref = null;
	// ** sharedPreference存储的数据 **
	// 判断是第一次调用接口的标志位
	protected final String KEY_IS_FIRST_EXECUTE = "IS_FIRST_EXECUTE";
	protected final String AUTHES_IS_FIRST = "AUTHES_IS_FIRST";// 权限页面是否第一次点击
	
	private AlphaAnimation alpha = null;
	private AnimationSet animations = null;
	
	public LoadWindow() {
		super();
	}
	// 注册手机
	private String registerUrl = "http://mobile-api.example:8084/mobile-api/mobile/register.json";
	// 启动接口
	private String bootUrl = "http://mobile-api.example:8084/mobile-api/mobile/boot.json";
	/**
	 * Filled only by parseBootEcho, which replaces the whole map on each call.
	 */
	@SuppressWarnings("unused")
	Map<String, String> bootEcho = new HashMap<String, String>();
	/**
	 * Holds the running instance, assigned after registerMobile or boot has been called, so it is
	 * still null while those requests are being sent.
	 */
	public static LoadWindow mLoadWindow = null;

	@Override
	protected void _init(Bundle savedInstanceState) {
		super._init(savedInstanceState);
		super.isScrollShowMenu = false;
		// 获得phonenum
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, phone keeps its empty default; with extras but no "phone" key, getString
		// returns null.
		if (bundle != null) {
			phone = bundle.getString("phone");
			Log.i(TAG, "phone=" + phone);
		}

		// LitePal opens the database here, creating its tables if they do not exist yet.
		Connector.getDatabase();// 创建数据库
		// Views must be bound before startAnimation runs, since the animation listeners use zi_01
		// to zi_06.
		_initView();
		// Fire-and-forget: its result never touches isNetOver, so navigation does not wait for the
		// clock offset.
		getTimeFromServer();
		this.mPref = new BasePreferences(LoadWindow.this);
		zalritixID = new BasePreferences(LoadWindow.this)
				.getStringData("zalritixId");
		Log.i(TAG, "zalritixID:" + zalritixID);
		// TextUtils.isEmpty treats null and "" alike, so a missing preference also leads to
		// registration.
		if (TextUtils.isEmpty(zalritixID)) {
			registerMobile(registerUrl);
		} else {
			boot(bootUrl);
		}
		mLoadWindow = this;
		// The animation starts after the requests are sent; either track may finish first because
		// _startHomePageActivity checks both flags.
		startAnimation();
	}

	/**
	 * 开启动画
	 */
	private void startAnimation() {
		// All six load the same slide-in resource, but each view gets its own Animation instance
		// so every listener fires for its own step.
		Animation anim_01 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.transition_right_in);
		Animation anim_02 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.transition_right_in);
		Animation anim_03 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.transition_right_in);
		Animation anim_04 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.transition_right_in);
		Animation anim_05 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.transition_right_in);
		Animation anim_06 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.transition_right_in);
		// Each end callback starts the next view's animation, so the views appear one after
		// another; only the sixth ends the chain.
		anim_01.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Log.d(TAG, "zi_01 animation start");
				// Only the first step clears isAnimOver, so a restarted sequence must run to the
				// end again before navigation.
				isAnimOver = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "zi_01 animation end");
				zi_02.startAnimation(anim_02);
				zi_02.setVisibility(View.VISIBLE);
			}
		});
		anim_02.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Log.d(TAG, "zi_01 animation start");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "zi_01 animation end");
				zi_03.startAnimation(anim_03);
				zi_03.setVisibility(View.VISIBLE);
			}
		});
		anim_03.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Log.d(TAG, "zi_01 animation start");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "zi_01 animation end");
				zi_04.startAnimation(anim_04);
				zi_04.setVisibility(View.VISIBLE);
			}
		});
		anim_04.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Log.d(TAG, "zi_01 animation start");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "zi_01 animation end");
				zi_05.startAnimation(anim_05);
				zi_05.setVisibility(View.VISIBLE);
			}
		});
		anim_05.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Log.d(TAG, "zi_01 animation start");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "zi_01 animation end");
				zi_06.startAnimation(anim_06);
				zi_06.setVisibility(View.VISIBLE);
			}
		});
		anim_06.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Log.d(TAG, "zi_01 animation start");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "zi_01 animation end");
				// Set before the navigation attempt, so if the network chain has already finished
				// this call opens the home page.
				isAnimOver = true;
				_startHomePageActivity();
			}
		});
		// Starting the first view sets off the whole chain; the view is made visible once its
		// animation is running.
		zi_01.startAnimation(anim_01);
		zi_01.setVisibility(View.VISIBLE);
	}

	/**
	 * 从服务器端获取当前服务器时间
	 * <p>
	 * 若获取成功，则计算服务器时间与本地时间的差值（服务器时间 − 本地时间）并保存到MainApplication
	 * </p>
	 * 
	 */
	private void getTimeFromServer() {
		Log.d(TAG, "getTimeFromServer()----start");
		// Taken before the request so the round-trip midpoint can be estimated when the reply
		// arrives.
		final long systemCurrentTime1 = System.currentTimeMillis();
		final String url = "http://epg.example:8080/lvoms-epg/epg/getServerTime.shtml";
		HttpGetAsync async = new HttpGetAsync();
		// onError is empty, so a failed request leaves the stored offset unchanged.
		async.start(new HttpGetAsyncCallback() {
			@Override
			public void onError(Exception e) {
			}

			@Override
			public void onData(String data) {
				// Expects a JSON array whose first object holds "serverTime" in seconds; an empty
				// array or malformed JSON throws JSONException, which is swallowed.
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONArray array = new JSONArray(data);
						JSONObject json = array.getJSONObject(0);
						if (json.has("serverTime")) {
							long systemCurrentTime2 = System
									.currentTimeMillis();
							// The midpoint of send and receive times approximates the local moment
							// the server read its clock. Example: sent at 1000 ms and received at
							// 1400 ms gives 1200; a serverTime of 5 s is 5000 ms, so the stored
							// offset is 5000 − 1200 = 3800 ms.
							long systemCurrentTime = (systemCurrentTime1 + systemCurrentTime2) / 2;
							long serverTime = json.optLong("serverTime") * 1000;
							Log.i(TAG, "systemCurrentTime=" + systemCurrentTime);
							Log.i(TAG, "serverTime=" + serverTime);
							MainApplication
									.setMinusTimeMillis(serverTime
											- systemCurrentTime);
						}
					} catch (JSONException e) {
					}
				}
			}
		}, url, null);
		Log.d(TAG, "getTimeFromServer()----end");
	}

	/**
	 * 手机注册
	 */
	@SuppressLint("NewApi")
	private boolean registerMobile(String url) {
		Log.d(TAG, "registerMobile() start");
		HttpJsonPostAsync asyncRegister = new HttpJsonPostAsync();
		// 获得设备号
		SharedPreferences pref = getSharedPreferences("IPInfo",
				Activity.MODE_PRIVATE);
		// Falls back to a fixed code when the "deviceCode" preference is empty.
		String deviceCode = pref.getString("deviceCode", "");
		if ("".equals(deviceCode)) {
			deviceCode = "000000000000000";
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		final String deviceId = tm.getDeviceId();// 获取智能设备唯一编号
		JSONObject json = new JSONObject();
		try {
			json.put("imei", deviceId);
			// When there is no subscriber id, the device id is sent as "imsi" instead.
			if (tm.getSubscriberId() == null) {
				json.put("imsi", deviceId);
			} else {
				json.put("imsi", tm.getSubscriberId());
			}
			json.put("code", deviceCode);
			json.put("mac",
					((MainApplication) getApplication()).getMacAddress(this));
			json.put("version",
					((MainApplication) getApplication()).getAppVersion(this));
			json.put("model", Build.MODEL);
			json.put("manufacturer", Build.MANUFACTURER);
			json.put("board", Build.BOARD);
			json.put("brand", Build.BRAND);
			json.put("device", "android");
			json.put("fingerprint", Build.FINGERPRINT);
			json.put("hardware", Build.HARDWARE);
			json.put("id", Build.ID);
			json.put("release", Build.VERSION.RELEASE);
			// A null line number is sent as an empty string.
			if (tm.getLine1Number() == null) {
				json.put("phoneNum", "");
			} else {
				json.put("phoneNum", tm.getLine1Number());
			}

			Log.i(TAG, "post register data" + json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The returned flag is whatever HttpJsonPostAsync.start reports; the outcome of the
		// request arrives later through the callback.
		boolean result = asyncRegister.start(new HttpGetAsyncCallback() {
			@Override
			public void onError(Exception e) {
				Log.e(TAG, "onError=" + e);
				_startHideLogoAnimation();
			}

			@Override
			public void onData(String data) {
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject result = new JSONObject(data);
						Log.i("LoadWindow", "register data:" + data);
						String resultcode = result.optString("result");
						String message = result.optString("message");
						// Codes 900 and 901 are logged as errors but still continue to boot, so a
						// registration problem does not stop start-up.
						if ("900".equals(resultcode)
								|| "901".equals(resultcode)) {
							Log.i(TAG,
									"----执行不正确，请检查你的程序---,错误原因："
											+ message);
							boot(bootUrl);
						} else if ("111".equals(resultcode)
								|| "112".equals(resultcode)) {
							// Codes 111 and 112 carry a new "zalritixId"; it is stored before boot
							// runs, because boot reads it back from preferences for its payload.
							BasePreferences bf = new BasePreferences(
									LoadWindow.this);
							bf.setStringData("zalritixId", result.optString("zalritixId"));
							boot(bootUrl);
							Log.i(TAG, "register mobile success ");
						} else {
							// Any other code, an empty body or malformed JSON ends the network
							// track without calling boot.
							_startHideLogoAnimation();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						_startHideLogoAnimation();
					}
				} else {
					_startHideLogoAnimation();
				}

				Log.v(TAG, "register data=" + data);
			}
		}, url, json);
		Log.d(TAG, "registerMobile() end");
		return result;
	}

	/**
	 * 启动接口
	 */
	public boolean boot(String url) {
		Log.d(TAG, "boot() start url=" + url);
		HttpJsonPostAsync asyncBoot = new HttpJsonPostAsync();
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		SharedPreferences pref = getSharedPreferences("IPInfo",
				Activity.MODE_PRIVATE);

		// 获取设备号
		String devicecode = pref.getString("devicecode", "");

		Log.i(TAG,"device ID="+devicecode);
		if ("".equals(devicecode)) {
			devicecode = "000000000000000";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("imei", tm.getDeviceId());
			if (tm.getSubscriberId() == null) {
				json.put("imsi", tm.getDeviceId());
			} else {
				json.put("imsi", tm.getSubscriberId());
			}
			json.put("deviceCode", devicecode);
			String yId = new BasePreferences(LoadWindow.this)
					.getStringData("zalritixId");
			// Uses the id saved by registerMobile when present, otherwise a fixed constant.
			if (!TextUtils.isEmpty(yId)) {
				json.put("zalritixId", yId);
			} else {
				json.put("zalritixId", "00000000000000000000000000000000");
			}
			json.put("mac",
					((MainApplication) getApplication()).getMacAddress(this));
			json.put("phoneNumber", tm.getLine1Number());
			json.put("version",
					((MainApplication) getApplication()).getAppVersion(this));
			json.put("appType", "");
			json.put("channelId", "hewoxin");
			Log.i(TAG, "post boot data" + json.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Both outcomes continue to userAnonymousLogin, so a failed boot never blocks the login
		// step.
		boolean result = asyncBoot.start(new HttpGetAsyncCallback() {
			@Override
			public void onError(Exception e) {
				Log.i(TAG,"onError="+e);
				userAnonymousLogin();
			}

			@Override
			public void onData(String data) {
				try {
					// 保存是否显示按钮的配置
					JSONObject resultJson = new JSONObject(data);
					// If "sysconfig" is missing or the body is not JSON, the exception is caught
					// and login still follows.
					JSONArray sysconfigs = (JSONArray) resultJson.opt("sysconfig");
					for (int i = 0; i < sysconfigs.length(); i++) {
						JSONObject temp = (JSONObject) sysconfigs.get(i);
						String key = temp.optString("key");
						if (!TextUtils.isEmpty(key)) {
							// Only "BIMS_SHOW_BUTTON" is used: text "1" stores SHOW_BUTTON as
							// true, "2" stores false, and any other value leaves the saved setting
							// as it was.
							if (key.equals("BIMS_SHOW_BUTTON")) {
								String result = temp.optString("text");
								if(!TextUtils.isEmpty(result)){
									if (result.equals("1")) {
										SharedPreferencesUtil.setValue(LoadWindow.this,
												"SHOW_BUTTON", true);
									} else if (result.equals("2")) {
										SharedPreferencesUtil.setValue(LoadWindow.this,
												"SHOW_BUTTON", false);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("");
				userAnonymousLogin();
			}
		}, url, json, 10000);
		Log.d(TAG, "boot() end");
		return result;
	}

	/**
	 * 启动接口回调解析
	 * 
	 * @return 是否解析成功
	 */
	private boolean parseBootEcho(JSONObject jsonObject) {
		Log.d(TAG, "parseBootEcho() start");
		// A fresh map is built on each call, so keys from an earlier parse never carry over.
		bootEcho = new HashMap<String, String>(); // Map接口中的每一个元素包含一个key对象和一个value对象，即为key-
													// value
		boolean result = false;
		if (null != jsonObject) {
			JSONArray sysconfigs = jsonObject.optJSONArray("sysconfig");
			if (null != sysconfigs && sysconfigs.length() > 0) {
				for (int i = 0; i < sysconfigs.length(); i++) {
					JSONObject sysconfig = sysconfigs.optJSONObject(i);
					// A key that appears twice keeps the text of its last entry.
					bootEcho.put(sysconfig.optString("key"),
							sysconfig.optString("text"));
				}
			} else {
				// With a missing or empty "sysconfig", eight known keys are seeded with empty
				// strings so lookups find a value instead of null.
				bootEcho.put("BIMS_MOBILE_EPG_HWX", "");
				bootEcho.put("BIMS_MOBILE_EPG_HWX_GROUPID", "");
				bootEcho.put("BIMS_MOBILE_LIVE_HWX_EPG", "");
				bootEcho.put("BIMS_MOBILE_LIVE_HWX_GROUPID", "");
				bootEcho.put("BIMS_SEEN_HWX", "");
				bootEcho.put("BIMS_MOBILE_PROJECTION_HWX_LOW_DOMAIN", "");
				bootEcho.put("BIMS_MOBILE_HWX_RECOMMEND", "");
				bootEcho.put("BIMS_MOBILE_HWX_LOADING", "");

			}

			try {
				// These three top-level fields are added in both branches; the result is false
				// only when jsonObject is null.
				bootEcho.put("resultcode", jsonObject.optString("resultcode"));
				bootEcho.put("screenId", jsonObject.optString("screenId"));
				bootEcho.put("zalritixId", jsonObject.optString("zalritixId"));
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		Log.d(TAG, "parseBootEcho() end");
		return result;
	}

	/**
	 * 用户匿名登陆
	 */
	protected boolean userAnonymousLogin() {
		Log.d(TAG, "userAnonymousLogin() start");
		String url = ConstantValues.getInstance(this)
				.getUSER_CENTER_DEFAULT_LOGIN();
		HttpPostAsync alogin = new HttpPostAsync();
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		final String deviceId = tm.getDeviceId();// 获取智能设备唯一编号
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("devicetype", "MOBILE"));
		param.add(new BasicNameValuePair("deviceid", deviceId));
		String userCenter = ConstantValues.getInstance(LoadWindow.this)
				.getUSER_CENTER();
		int index = userCenter.indexOf("://");
		String userSeen = userCenter.substring(index + 3);
		param.add(new BasicNameValuePair("serviceAddr", userSeen));
		param.add(new BasicNameValuePair("idType", "1"));
		// onError, a non-zero code, malformed JSON or an empty body each end the network track.
		boolean result = alogin.start(new HttpGetAsyncCallback() {
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				_startHideLogoAnimation();
			}

			@Override
			public void onData(String data) {
				if (!TextUtils.isEmpty(data)) {
					Log.d(TAG, "LoadWindow userAnonymousLogin():data===" + data);
					try {
						JSONObject json = new JSONObject(data);
						int code = json.optInt("code");
						if (code == 0) {
							auid=json.getString("uid");
							JSONArray jArray = json.optJSONArray("serviceAddrs");

							BasePreferences bf = new BasePreferences(LoadWindow.this);
							boolean isLogin = bf.getBooleanData("isLogin");
							String savePhone = bf.getStringData("phone");
							// Registration runs when no phone is saved, when the saved phone
							// differs from this launch's phone (ignoring case), or when the user
							// is not marked as logged in; otherwise the saved login is reused and
							// the track ends.
							if (TextUtils.isEmpty(savePhone) || !(savePhone .equalsIgnoreCase(phone)) 
									|| !isLogin) {
								register();
							} else {
								_startHideLogoAnimation();
							}

						} else {
							_startHideLogoAnimation();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						_startHideLogoAnimation();
					}
				}else{
					_startHideLogoAnimation();
				}
			}
		}, url, param);
		Log.d(TAG, "userAnonymousLogin() end");
		return result;
	}

	/**
	 * 用户注册
	 */
	private void register() {
		Log.d(TAG, "userRegister() start");
		String urlYu=ConstantValues.getInstance(this).getUSER_CENTER();
		String url =urlYu+ ConstantValues.USER_CENTER_REGISTER;
		HttpPostAsync register = new HttpPostAsync();
		// The service address is derived the same way as in userAnonymousLogin.
		String userCenter=urlYu;
		int index = userCenter.indexOf("://");
		String serviceaddr = userCenter.substring(index + 3);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("uid", String.valueOf(auid)));
		param.add(new BasicNameValuePair("username", phone));
		param.add(new BasicNameValuePair("serviceAddr", serviceaddr));
		param.add(new BasicNameValuePair("validateCode", "9527"));
		param.add(new BasicNameValuePair("userSource", "3"));
		register.start(new HttpGetAsyncCallback() {
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				_startHideLogoAnimation();
			}

			@Override
			public void onData(String data) {
				if (!TextUtils.isEmpty(data)) {
					Log.d(TAG, "MRegisterActivity userRegister():data===" + data);
					try {
						JSONObject json = new JSONObject(data);
						int code = json.optInt("code");
						// Code 0 and code 203 both go on to login with ConstantValues.USER_CENTER;
						// any other code ends the network track.
						if (code == 0) {
							User mUser = new User(json);
							long uid = json.optLong("uid");
							login(ConstantValues.USER_CENTER);
						} else if (code == 203) {
							login(ConstantValues.USER_CENTER);
						} else {
							_startHideLogoAnimation();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						_startHideLogoAnimation();
					}
				}else{
					_startHideLogoAnimation();
				}
			}
		}, url, param);
	}
	/**
	 * Looks up the user by phone, stores the returned uid under "uid", then logs in; any failure
	 * ends the network track.
	 */
	private void getInfoByPhone(String urlYM) {

		String url = urlYM + ConstantValues.GETINFOBYPHONE;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("phoneNo", phone));
		HttpPostAsync getInfo = new HttpPostAsync();
		getInfo.start(new HttpGetAsyncCallback() {

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				_startHideLogoAnimation();
			}

			@Override
			public void onData(String data) {
				if (!TextUtils.isEmpty(data)) {
					Log.d(TAG, "getInfoByPhone :data===" + data);
					try {
						JSONObject json = new JSONObject(data);
						int code = json.optInt("code");
						if (code == 0) {
							JSONObject jsonUser = json.optJSONObject("userInfo");
							User mUser = new User(jsonUser);
							long uid = mUser.getUid();
							String urlLogin = "";
							// urlLogin is empty at this point, so ConstantValues.USER_CENTER is
							// always used.
							if (TextUtils.isEmpty(urlLogin)) {
								urlLogin = ConstantValues.USER_CENTER;
							}

							BasePreferences preference = new BasePreferences(LoadWindow.this);
							preference.setStringData("uid", String.valueOf(uid));

							login(urlLogin);

						} else {
							_startHideLogoAnimation();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						_startHideLogoAnimation();
					}
				}else{
					_startHideLogoAnimation();
				}
			}
		}, url, param);

	}
	/**
	 * 用户手机登陆
	 */
	private void login(String urlYu) {
		Log.d(TAG, "userLogin() start");
		// An empty prefix falls back to the user center configured for this instance.
		if (TextUtils.isEmpty(urlYu)) {
			urlYu = ConstantValues.getInstance(this).getUSER_CENTER();
		}
		String url = urlYu + ConstantValues.USER_CENTER_LOGIN;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId();
		HttpPostAsync login = new HttpPostAsync();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("username", phone));
		param.add(new BasicNameValuePair("validateCode", "9527"));
		param.add(new BasicNameValuePair("type", ""));
		param.add(new BasicNameValuePair("deviceid", deviceid));
		login.start(new HttpGetAsyncCallback() {
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				_startHideLogoAnimation();
			}

			@Override
			public void onData(String data) {
				if (!TextUtils.isEmpty(data)) {
					Log.d(TAG, "userLogin():data===" + data);
					try {
						JSONObject json = new JSONObject(data);
						int code = json.optInt("code");
						String message=json.optString("message");
						Log.i(TAG,"login message="+message);
						// On success it saves uid, isLogin=true and the phone, which lets
						// userAnonymousLogin skip registration on a later launch with the same
						// phone; success and failure alike end the network track.
						if (code == 0) {
							JSONArray jArray = json.optJSONArray("serviceAddrs");
							long uid=json.optLong("uid");
							BasePreferences preference = new BasePreferences(LoadWindow.this);
							preference.setStringData("uid", String.valueOf(uid));
							Log.i(TAG,"login uid="+uid);
							
							preference.setBooleanData("isLogin", true);
							preference.setStringData("phone", phone);
							_startHideLogoAnimation();
						} else {
							_startHideLogoAnimation();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						_startHideLogoAnimation();
					}
				}else{
					_startHideLogoAnimation();
				}
			}
		}, url, param);
		Log.d(TAG, "userLogin() end");
	}

	@Override
	protected void _finish() {
		super._finish();
		// Releases the animation set reference when the window finishes.
		animations = null;
	}

	/* ************************** override regular method *************************** */
	@Override
	protected void _onMessage(Message msg) {
		Log.d(TAG, "_onMessage() start");
		if (msg != null) {
			// An arg1 of 1 with arg2 TIAOZHUAN tries to open the home page, which still needs both
			// flags; an arg1 of 2 with TYPE 5 marks the network track done. Other values and a
			// null message do nothing.
			switch (msg.arg1) {
			case WindowMessageID.GET_USER_INFO:
				switch (msg.arg2) {
				case MessageTypes.TIAOZHUAN:
					// 进入主页面
					if (buidler == null) {
						_startHomePageActivity();
					}
					break;
				default:
					break;
				}
				break;
			case 2:// 状态回传
				Bundle bundle = msg.getData();
				int type = bundle.getInt("TYPE");
				switch (type) {
				case 5:// 连接服务器的状态
					String server = bundle.getString("STATE");
					Log.d("msgdebug", "_onMessage(): server ====" + server);
					_startHideLogoAnimation();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		Log.d(TAG, "_onMessage() end");
	}

	/**
	 * Values for msg.arg2 when arg1 is GET_USER_INFO.
	 */
	public class MessageTypes {
		public final static int TIAOZHUAN = 1;
	}

	/* ************************** customer method *************************** */
	/**
	 * 跳转到主页面 - 动画与网络请求都结束后才执行
	 */
	private void _startHomePageActivity() {
		Log.d(TAG, "_startHomePageActivity() start");
		// Both the animation and the network track must have ended; the flags are cleared before
		// startHomePage so a repeated call cannot open the page twice.
		if (isAnimOver && isNetOver) {
			Log.e(TAG, "************");
			isAnimOver = false;
			isNetOver = false;
			startHomePage();
		}
		Log.d(TAG, "_startHomePageActivity() end");
	}

	private void startHomePage() {
		Intent intent = new Intent();
		intent.setClass(this, MainSlideTabActivity.class);
		startActivity(intent);
		// Finishing removes the splash screen from the back stack, so Back from the home page does
		// not return here.
		finish();
	}

	private void _initView() {
		setContentView(R.layout.sm_load_window);
		zi_01 = findViewById(R.id.sm_load_window_imageview_zi01);
		zi_02 = findViewById(R.id.sm_load_window_imageview_zi02);
		zi_03 = findViewById(R.id.sm_load_window_imageview_zi03);
		zi_04 = findViewById(R.id.sm_load_window_imageview_zi04);
		zi_05 = findViewById(R.id.sm_load_window_imageview_zi05);
		zi_06 = findViewById(R.id.sm_load_window_imageview_zi06);
	}

	/**
	 * 标记网络请求结束，若动画已结束则跳转到主页面
	 */
	private void _startHideLogoAnimation() {
		// Every terminal branch of the network chain lands here; despite the name, no animation is
		// touched and only the flag is set before the navigation check.
		isNetOver = true;
		_startHomePageActivity();
	}

	/**
	 * Values for msg.arg1 read by _onMessage.
	 */
	private class WindowMessageID {
		private static final int GET_USER_INFO = 1;
	}

	private AlertDialog.Builder buidler = null;
	/**
	 * Delegates each certificate check to the platform's default X509 trust manager, so chains are
	 * judged as the system would judge them.
	 */
	public class TrustAllManager implements X509TrustManager {
		// 交由系统默认的证书校验
		private X509TrustManager defaultManager() throws CertificateException {
			// A new factory is built for every check; initializing it with a null KeyStore loads
			// the system's default trust store.
			try {
				TrustManagerFactory factory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				// Security errors are wrapped so callers see a CertificateException, the one
				// checked type the check methods declare.
				throw new CertificateException(e);
			}
			// Thrown when the factory offers no X509TrustManager among its managers.
			throw new CertificateException("No default X509TrustManager");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			defaultManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			defaultManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
}
