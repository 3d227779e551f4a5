/*
 * Links an app to a background service through broadcasts. Each public send method has
 * ActionManager build a message string, and _sendBroadcast sends it as the "Action" extra of a
 * permission-protected broadcast. Incoming broadcasts carry an "Event" extra holding JSON;
 * mMsgReceiver picks a branch by event name, a _parse helper turns the payload into typed values,
 * and the registered EventCallback receives them. start must run first, because it stores the
 * Context that sending, stopping, service start and the host preference write all use, registers
 * the receiver and starts MtpiService. stop later unregisters the receiver and stops the service.
 */
package com.zalritix.istouch.client.screenmoving.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.business.appmgr.AppManager;
import com.zalritix.android.mtpi.business.msgmgr.MessageDispatch;
import com.zalritix.android.mtpi.service.MtpiService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {
    //////////////////////////////////////////////////////////////////////////
    //
    //                      Private Constants 
    //
    //////////////////////////////////////////////////////////////////////////
    private static final String TAG = ApiManager.class.getSimpleName();

    //////////////////////////////////////////////////////////////////////////
    //
    //                      Protected Variables 
    //
    //////////////////////////////////////////////////////////////////////////
    /* 
     * The following messages usually are received by broadcast or designated by user. 
     */
    protected BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
        /* (non-Javadoc)
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects the "Event" extra to be a JSON object. Its "Event" member names the event,
            // and its optional "Param" member is itself JSON text. A missing "Param" becomes null,
            // which each _parse helper detects and logs. Names are compared case-sensitively, and
            // a name with no branch is silently ignored.
            Log.d(TAG, "BroadcastReceiver::onReceive() start");

            if (intent != null) {
                // getStringExtra gives null when the extra is absent, and such intents are skipped
                // without any log beyond start and end.
                String eventData = intent.getStringExtra("Event");

                if (eventData != null) {
                    try {
                        // The outer object is parsed once here; Param stays a string so that each
                        // helper can parse its own shape.
                        JSONObject jsonObj = new JSONObject(eventData);
                        String event = jsonObj.getString("Event");
                        String param = jsonObj.optString("Param", null);

                        // Events without a payload go straight to the callback; events with a
                        // payload go through a _parse helper that checks for a missing Param
                        // first.
                        if (event.equals("OnDeviceDiscovery")) {
                            if (mCallback != null) {
                                mCallback.onDeviceDiscovery();
                            }
                        } else if (event.equals("OnDeviceDiscoveryEcho")) {
                            // The tag is read from the outer object, not from Param, and getString
                            // throws when it is missing, so such an echo is dropped before its
                            // Param is looked at.
                            String tag = jsonObj.getString("Tag");
                            _parseDeviceDiscoveryEcho(param, tag);
                        } else if (event.equals("OnConnect")) {
                            _parseConnect(param);
                        } else if (event.equals("OnConnectEcho")) {
                            _parseConnectEcho(param);
                        } else if (event.equals("OnDisconnect")) {
                            if (mCallback != null) {
                                mCallback.onDisconnect();
                            }
                        } else if (event.equals("OnKey")) {
                            _parseKey(param);
                        } else if (event.equals("OnTouch")) {
                            _parseTouch(param);
                        } else if (event.equals("OnSensor")) {
                            _parseSensor(param);
                        } else if (event.equals("OnScreenSnap")) {
                            if (mCallback != null) {
                                mCallback.onScreenSnap();
                            }
                        } else if (event.equals("OnScreenSnapEcho")) {
                            _parseScreenSnapEcho(param);
                        } else if (event.equals("OnShowPix")) {
                            _parseShowPix(param);
                        } else if (event.equals("OnShowAudio")) {
                            _parseShowAudio(param);
                        } else if (event.equals("OnShowVideo")) {
                            _parseShowVideo(param);
                        } else if (event.equals("OnShowVideoEcho")) {
                            _parseShowVideoEcho(param);
                        } else if (event.equals("OnShowAudioEcho")) {
                            _parseShowAudioEcho(param);
                        } else if (event.equals("OnPlayStart")) {
                            if (mCallback != null) {
                                mCallback.onPlayStart();
                            }
                        } else if (event.equals("OnPlayPause")) {
                            if (mCallback != null) {
                                mCallback.onPlayPause();
                            }
                        } else if (event.equals("OnPlaySeek")) {
                            _parsePlaySeek(param);
                        } else if (event.equals("OnGetSeek")) {
                            if (mCallback != null) {
                                mCallback.onGetSeek();
                            }
                        } else if (event.equals("OnGetSeekEcho")) {
                            _parseGetSeekEcho(param);
                        } else if (event.equals("OnGetPlayerState")) {
                            if (mCallback != null) {
                                mCallback.onGetPlayerState();
                            }
                        } else if (event.equals("OnGetPlayerStateEcho")) {
                            _parseGetPlayerStateEcho(param);
                        } else if (event.equals("OnSetDesktop")) {
                            _parseSetDeskTop(param);
                        }else if (event.equals("OnGetAppList")) {
                            if (mCallback != null) {
                                mCallback.onGetAppList();
                            }
                        }else if (event.equals("OnGetAppListEcho")) {
                            _parseGetAppListEcho(param);
                        }else if (event.equals("OnStartApp")) {
                            _parseStartApp(param);
                        }else if (event.equals("OnStopApp")) {
                            _parseStopApp(param);
                        }else if (event.equals("OnCloseAllWindow")) {
                            if (mCallback != null) {
                                mCallback.onCloseAllWindow();
                            }
                        }else if (event.equals("onSetRotation")) {
                            if (mCallback != null) {
                                // This event name starts with a lowercase letter, unlike the
                                // others, so senders must use exactly that spelling. Param is
                                // parsed inline, and Degrees is handed on as text, which is an
                                // empty string when the member is absent.
                                mCallback.onSetRotation(new JSONObject(param).optString("Degrees"));
                            }
                        }
                    } catch (JSONException e) {
                        // Only JSON failures raised directly in this method end here, such as a
                        // malformed outer object, a missing Event or Tag, or an unparsable
                        // rotation Param; the helpers catch their own, and neither the callback
                        // nor the sender learns of the failure.
                        e.printStackTrace();
                    }
                }
            }

            Log.d(TAG, "BroadcastReceiver::onReceive() end");
        }
    };

    //////////////////////////////////////////////////////////////////////////
    //
    //                      Private Variables  
    //
    //////////////////////////////////////////////////////////////////////////
    private ActionManager mAction = null;

    /* The callback instance registered by user */
    private EventCallback mCallback = null;
    /**
     * Stays null until start receives a non-null Context. Every send, stop, _startService and
     * _parseConnectEcho read it.
     */
    private Context mContext = null;

    //////////////////////////////////////////////////////////////////////////
    //
    //                      Public Methods 
    //
    //////////////////////////////////////////////////////////////////////////
    public ApiManager() {
        // Only the message builder is created here. No receiver or service exists until start, so
        // any send made before start returns false because mContext is still null.
        Log.d(TAG, "Manager() start.");

        mAction = new ActionManager();

        Log.d(TAG, "Manager() end.");
    }

    /**
     * This is the only place mContext is set, so it must run before any send or stop; calling it
     * again replaces mContext and repeats the registration and the service start.
     */
    public boolean start(Context context) {
        Log.d(TAG, "start() start.");

        boolean result = true;

        // With a null context nothing is registered, no field changes, and false is returned.
        if (context != null) {
            mContext = context;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zalritix.android.mtpi.event");
            // Passing MessageDispatch.PERMISSION as broadcastPermission means only senders holding
            // that permission can reach mMsgReceiver, and only intents with this exact action
            // string are delivered.
            mContext.registerReceiver(mMsgReceiver, filter, MessageDispatch.PERMISSION, null);

            // The description handed to the service fixes protocol 3, capabilities 0 and role 1;
            // the remaining fields keep whatever values the DeviceDescription constructor leaves.
            DeviceDescription info = new DeviceDescription();
            info.setProtocol(3);
            info.setCapabilities(0);
            info.setRole(1);
            // The result of _startService is not folded into result, so start returns true once
            // the context is non-null, whatever the service start reported.
            _startService(info);
        } else {
            result = false;
            Log.e(TAG, "start() callback is null.");
        }

        Log.d(TAG, "start() end.");

        return result;
    }

    /**
     * A null callback is refused and any earlier callback stays registered, so this method cannot
     * clear the callback. Events that arrive before any callback is set are parsed and then
     * dropped.
     */
    public boolean setCallback(EventCallback callback) {
        Log.d(TAG, "setCallback() start.");

        boolean result = false;

        if (callback != null) {
            result = true;
            mCallback = callback;
        } else {
            Log.d(TAG, "setCallback() callback is null");
        }

        Log.d(TAG, "setCallback() end.");

        return result;
    }

    public boolean stop() {
        Log.d(TAG, "stop() start.");

        boolean result = false;

        // Called before start, mContext is null and the resulting exception is swallowed, leaving
        // false. If unregisterReceiver throws because the receiver is not registered, for example
        // on a second stop, _stopService is skipped as well.
        try {
            mContext.unregisterReceiver(mMsgReceiver);
            // stopService returns true only when a matching running service was found and stopped,
            // so false can also mean the service had already ended.
            result = _stopService();
        } catch (Exception e) {
        }

        Log.d(TAG, "stop() end.");

        return result;
    }

    public boolean deviceDiscovery() {
        Log.d(TAG, "deviceDiscovery() start.");

        boolean result = false;
        // As in every public send method, mAction builds the text and _sendBroadcast sends it. The
        // return value only tells whether the broadcast was issued; nothing here waits for or
        // checks a reply.
        String data = mAction.deviceDiscovery();
        result = _sendBroadcast(data);
        Log.d(TAG, "deviceDiscovery() end.");

        return result;
    }

    public boolean deviceDiscoveryEcho(DeviceInfo  info) {
        Log.d(TAG, "deviceDiscoveryEcho() start.");

        boolean result = false;
        // info goes to mAction as given; a null info is not checked at this level.
        String data = mAction.deviceDiscoveryEcho(info);
        result = _sendBroadcast(data);
        Log.d(TAG, "deviceDiscoveryEcho() end.");

        return result;
    }

    public boolean connect(String name, String password, String devId, int type, Object ext,
            String tag) {
        Log.d(TAG, "connect() start.");

        boolean result = false;
        // The tag is set on mAction before mAction.connect builds the message, so it is already in
        // place when the text is assembled.
        mAction.setTag(tag);
        String data = mAction.connect(name, password, devId, type, ext);
        result = _sendBroadcast(data);
        Log.d(TAG, "connect() end.");

        return result;
    }

    public boolean connectEcho(boolean state, String err) {
        Log.d(TAG, "connectEcho() start.");

        boolean result = false;
        String data = mAction.connectEcho(state, err);
        result = _sendBroadcast(data);
        Log.d(TAG, "connectEcho() end.");

        return result;
    }

    public boolean disconnect() {
        Log.d(TAG, "logout() start.");

        boolean result = false;
        String data = mAction.disconnect();
        result = _sendBroadcast(data);
        Log.d(TAG, "disconnect() end.");

        return result;
    }

    public boolean sendkey(int keyCode) {
        Log.d(TAG, "logout() start.");

        boolean result = false;
        String data = mAction.key(keyCode);
        result = _sendBroadcast(data);
        Log.d(TAG, "logout() end.");

        return result;
    }

    public boolean sendTouch(int operateId, double dx, double dy) {
        Log.d(TAG, "sendTouch() start.");

        boolean result = false;
        // operateId, dx and dy go to mAction as given. On the receiving side, _parseTouch reads
        // the matching values from the Event, X and Y members of Param.
        String data = mAction.touch(operateId, dx, dy);
        result = _sendBroadcast(data);
        Log.d(TAG, "sendTouch() end.");

        return result;
    }

    public boolean sensor(int type, double dx, double dy, double dz) {
        Log.d(TAG, "sensor() start.");

        boolean result = false;
        String data = mAction.sensor(type, dx, dy, dz);
        result = _sendBroadcast(data);
        Log.d(TAG, "sensor() end.");

        return result;
    }

    public boolean screenSnap() {
        Log.d(TAG, "screenSnap() start.");

        boolean result = false;
        String data = mAction.screenSnap();
        result = _sendBroadcast(data);
        Log.d(TAG, "screenSnap() end.");

        return result;
    }
    
    public boolean screenSnapEcho(String url) {
        Log.d(TAG, "screenSnapEcho() start.");

        boolean result = false;
        String data = mAction.screenSnapEcho(url);
        result = _sendBroadcast(data);
        Log.d(TAG, "screenSnapEcho() end.");

        return result;
    }

    public boolean showAudio(String url, String name, String artist, String album, int time, boolean state) {
        Log.d(TAG, "showAudio() start.");

        boolean result = false;
        // All six values go to mAction in one call; null strings and negative times are not
        // checked here.
        String data = mAction.showAudio(url, name, artist, album, time, state);
        result = _sendBroadcast(data);
        Log.d(TAG, "showAudio() end.");

        return result;
    }
    
    public boolean showAudioEcho(String err, int time) {
        Log.d(TAG, "showAudioEcho() start.");

        boolean result = false;
        String data = mAction.showAudioEcho(err, time);
        result = _sendBroadcast(data);
        Log.d(TAG, "showAudioEcho() end.");

        return result;
    }
    
    public boolean showPix(String url, boolean state) {
        Log.d(TAG, "showPix() start.");

        boolean result = false;
        String data = mAction.showPix(url, state);
        result = _sendBroadcast(data);
        Log.d(TAG, "showPix() end.");

        return result;
    }
    
    public boolean setRotation(int angle) {
        Log.d(TAG, "setRotation() start.");

        boolean result = false;
        // The angle leaves as an int, while the incoming onSetRotation branch hands its Degrees
        // value on as a string.
        String data = mAction.setRotation(angle);
        result = _sendBroadcast(data);
        Log.d(TAG, "setRotation() end.");

        return result;
    }
    
    public boolean showVideo(String url, String name, int time, boolean state) {
        Log.d(TAG, "showVideo() start.");

        boolean result = false;
        String data = mAction.showVideo(url, name, time, state);
        result = _sendBroadcast(data);
        Log.d(TAG, "showVideo() end.");

        return result;
    }
    
    public boolean showVideoEcho(String err, int time) {
        Log.d(TAG, "showVideoEcho() start.");

        boolean result = false;
        String data = mAction.showVideoEcho(err, time);
        result = _sendBroadcast(data);
        Log.d(TAG, "showVideoEcho() end.");

        return result;
    }
    
    public boolean playerStart() {
        Log.d(TAG, "playerStart() start.");

        boolean result = false;
        String data = mAction.playStart();
        result = _sendBroadcast(data);
        Log.d(TAG, "playerStart() end.");

        return result;
    }

    public boolean playerPause() {
        Log.d(TAG, "playerPause() start.");

        boolean result = false;
        String data = mAction.playPause();
        result = _sendBroadcast(data);
        Log.d(TAG, "playerPause() end.");

        return result;
    }
    
    public boolean playerStop() {
        Log.d(TAG, "playerStop() start.");

        boolean result = false;
        String data = mAction.playStop();
        result = _sendBroadcast(data);
        Log.d(TAG, "playerStop() end.");

        return result;
    }
    
    public boolean playerNext() {
        Log.d(TAG, "playerNext() start.");

        boolean result = false;
        String data = mAction.playNext();
        result = _sendBroadcast(data);
        Log.d(TAG, "playerNext() end.");

        return result;
    }
    
    public boolean playerPrevious() {
        Log.d(TAG, "playerPrevious() start.");

        boolean result = false;
        String data = mAction.playPrevious();
        result = _sendBroadcast(data);
        Log.d(TAG, "playerPrevious() end.");

        return result;
    }
    
    public boolean playerSeek(int time) {
        Log.d(TAG, "playerSeek() start.");

        boolean result = false;
        // time is passed on without any range check, so negative or out-of-range positions reach
        // mAction as given.
        String data = mAction.playSeek(time);
        result = _sendBroadcast(data);
        Log.d(TAG, "playerSeek() end.");

        return result;
    }
    
    public boolean getSeek() {
        Log.d(TAG, "seekInfo() start.");

        boolean result = false;
        String data = mAction.getSeek();
        result = _sendBroadcast(data);
        Log.d(TAG, "seekInfo() end.");

        return result;
    }
    
    public boolean getSeekEcho(int time) {
        Log.d(TAG, "seekInfo() start.");

        boolean result = false;
        String data = mAction.getSeekEcho(time);
        result = _sendBroadcast(data);
        Log.d(TAG, "seekInfo() end.");

        return result;
    }
    
    public boolean getPlayerState() {
        Log.d(TAG, "getPlayerState() start.");

        boolean result = false;
        String data = mAction.getPlayerState();
        result = _sendBroadcast(data);
        Log.d(TAG, "getPlayerState() end.");

        return result;
    }
    
    public boolean getPlayerStateEcho(int state) {
        Log.d(TAG, "getPlayerStateEcho() start.");

        boolean result = false;
        String data = mAction.getPlayerStateEcho(state);
        result = _sendBroadcast(data);
        Log.d(TAG, "getPlayerStateEcho() end.");

        return result;
    }
    
    public boolean setDesktop(String url) {
        Log.d(TAG, "setDesktop() start.");

        boolean result = false;
        String data = mAction.setDesktop(url);
        result = _sendBroadcast(data);
        Log.d(TAG, "setDesktop() end.");

        return result;
    }
    
    public boolean getAppList() {
        Log.d(TAG, "getAppList() start.");

        boolean result = false;
        String data = mAction.getAppList();
        result = _sendBroadcast(data);
        Log.d(TAG, "getAppList() end.");

        return result;
    }
    
    public boolean getAppListEcho(String list) {
        Log.d(TAG, "getAppListEcho() start.");

        boolean result = false;
        // The list arrives as one string the caller has already built, and mAction receives it
        // unchanged.
        String data = mAction.getAppListEcho(list);
        result = _sendBroadcast(data);
        Log.d(TAG, "getAppListEcho() end.");

        return result;
    }
    
    public boolean startApp(String packName) {
        Log.d(TAG, "getAppList() start.");

        boolean result = false;
        // The package name is not checked here; a null name is passed straight to mAction.
        String data = mAction.startApp(packName);
        result = _sendBroadcast(data);
        Log.d(TAG, "getAppList() end.");

        return result;
    }
    
    public boolean stopApp(String packName) {
        Log.d(TAG, "getAppList() start.");

        boolean result = false;
        String data = mAction.stopApp(packName);
        result = _sendBroadcast(data);
        Log.d(TAG, "getAppList() end.");

        return result;
    }
    
    public boolean closeAllWindow() {
        Log.d(TAG, "getAppList() start.");

        boolean result = false;
        String data = mAction.closeAllWindow();
        result = _sendBroadcast(data);
        Log.d(TAG, "getAppList() end.");

        return result;
    }

    //////////////////////////////////////////////////////////////////////////
    //
    //                      Private Methods
    //
    //////////////////////////////////////////////////////////////////////////
    private boolean _startService(DeviceDescription info) {
        // Fills a JSON record from info and passes it to MtpiService in the DeviceInfo extra. If
        // filling the record fails, the exception is printed and the service still starts with the
        // members added before the failure. Returns false when info is null or when startService
        // returns null, which Android does when no matching service can be found.
        Log.d(TAG, "_startService() start");

        boolean result = false;
        
        if(info != null){
            JSONObject jsonDevice = new JSONObject();
            try {
                jsonDevice.put("Name", info.getName());
                jsonDevice.put("PasswordFlag",info.getPassword());
                jsonDevice.put("DeviceID", info.getDeviceID());
                jsonDevice.put("Ip", info.getIp());
                jsonDevice.put("Protocol", info.getProtocol());
                jsonDevice.put("Capabilities", info.getCapabilities());
                jsonDevice.put("Role",info.getRole());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent service = new Intent(mContext, MtpiService.class);
            service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.putExtra("DeviceInfo", jsonDevice.toString());
            if (mContext.startService(service) == null) {
                Log.e(TAG, "_startService() failed!");
            } else {
                result = true;
            }
        }
        

        Log.d(TAG, "_startService() end");

        return result;
    }

    private boolean _stopService() {
        Log.d(TAG, "_stopService() start");

        // A fresh explicit Intent for the same service class is enough to identify the running
        // service; stopping needs no extras.
        Intent service = new Intent(mContext, MtpiService.class);
        boolean result = mContext.stopService(service);

        Log.d(TAG, "_stopService() end");

        return result;
    }

    private boolean _sendBroadcast(String data) {
        Log.d(TAG, "_sendBroadcast() start.");

        boolean result = false;
        Intent myIntent = null;
        // Returns false without sending when start has not supplied a context or when mAction
        // produced null; both cases log the same message. The broadcast reaches only receivers
        // holding MessageDispatch.PERMISSION, and the text travels in the Action extra.
        if ((mContext != null) && (data != null)) {
            myIntent = new Intent("com.zalritix.android.mtpi.action");
            myIntent.putExtra("Action", data);
            mContext.sendBroadcast(myIntent, MessageDispatch.PERMISSION);
            System.out.println("SEND====================================");
            // true only means sendBroadcast was called; delivery happens asynchronously and is
            // never confirmed.
            result = true;
        } else {
            Log.e(TAG, "_sendBroadcast() context is null.");
        }

        Log.d(TAG, "_sendBroadcast() end.");

        return result;
    }

    private void _parseDeviceDiscoveryEcho(String param, String tag) {
        Log.d(TAG, "_parseDeviceDiscoveryEcho() start.");

        // Every member is read with an opt getter, so a sparse Param still yields a DeviceInfo. A
        // missing Name, DeviceID or Ip becomes an empty string, PasswordFlag false, Protocol and
        // Capabilities 0, and Ext null; for example {"Name":"TV","Protocol":3} gives name TV,
        // protocol 3 and capabilities 0.
        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                String name = jsonTemp.optString("Name");
                boolean passwordFlag = jsonTemp.optBoolean("PasswordFlag");
                String deviceID = jsonTemp.optString("DeviceID");
                String ip = jsonTemp.optString("Ip");
                int protocol = jsonTemp.optInt("Protocol");
                int capabilities = jsonTemp.optInt("Capabilities");
                Object ext = jsonTemp.opt("Ext");
                
                DeviceInfo info = new DeviceInfo();
                info.setName(name);
                info.setPasswordFlag(passwordFlag);
                info.setDeviceID(deviceID);
                info.setProtocol(protocol);
                info.setIp(ip);
                info.setCapabilities(capabilities);
                info.setExt(ext);

                if (mCallback != null) {
                    mCallback.onDeviceDiscoveryEcho(info, tag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // The broad catch also swallows any unchecked exception thrown by
                // onDeviceDiscoveryEcho, so it never reaches onReceive.
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "_parseDeviceDiscoveryEcho() data is null.");
        }

        Log.d(TAG, "_parseDeviceDiscoveryEcho() end.");
    }

    private void _parseConnect(String param) {
        Log.d(TAG, "_parseConnect() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                String name = jsonTemp.optString("Name");
                String password = jsonTemp.optString("Password");
                // The device id handed to onConnect comes from the Ip member and the type from
                // Protocol. Missing members become empty strings or 0, and onConnect is still
                // called with them.
                String devId = jsonTemp.optString("Ip");
                int type = jsonTemp.optInt("Protocol");

                if (mCallback != null) {
                    mCallback.onConnect(name, password, devId, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "_parseConnect() data is null.");
        }

        Log.d(TAG, "_parseConnect() end.");
    }

    private void _parseConnectEcho(String param) {
        Log.d(TAG, "_parseConnectEcho() start.");
        Log.d(TAG, "_parseConnectEcho() data = " + param);
        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // A missing Result reads as false, so a reply without it reaches onConnectEcho as
                // false.
                boolean state = jsonTemp.optBoolean("Result");
                String mHost = jsonTemp.optString("Host");
                
                Log.w("devtag", "772  mHost ==="+mHost);
                // Only a non-empty Host overwrites the value stored under key host in the private
                // preference file host_name; an empty or absent Host keeps the earlier value.
                // commit writes synchronously, so the new host is stored before onConnectEcho runs
                // and the callback can read it.
                if(!TextUtils.isEmpty(mHost)){

                    SharedPreferences  settings = mContext.getSharedPreferences("host_name", Context.MODE_PRIVATE);
                    SharedPreferences.Editor  editor = settings.edit();
                    editor.putString("host", mHost);
                    editor.commit();
                    
                }
                
                if(mCallback!=null){
                    mCallback.onConnectEcho(state);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "_parseConnectEcho() data is null.");
        }

        Log.d(TAG, "_parseConnectEcho() end.");
    }

    private void _parseKey(String param) {
        Log.d(TAG, "_parseKey() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // A missing Key becomes 0, and that 0 is passed to onKey like any other code.
                int type = jsonTemp.optInt("Key");

                if (mCallback != null) {
                    mCallback.onKey(type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "_parseKey() data is null.");
        }

        Log.d(TAG, "_parseKey() end.");
    }

    private void _parseTouch(String param) {
        Log.d(TAG, "_parseKey() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // The operation id comes from Param's own Event member, which is separate from the
                // outer event name. A missing X or Y reads as NaN through optDouble; for example
                // {"Event":1,"X":0.5} leads to onTouch(1, 0.5, NaN), so receivers should test
                // coordinates with Double.isNaN.
                int operateID = jsonTemp.optInt("Event");
                double dx = jsonTemp.optDouble("X");
                double dy = jsonTemp.optDouble("Y");
                
                if (mCallback != null) {
                    mCallback.onTouch(operateID, dx, dy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "_parseKey() data is null.");
        }

        Log.d(TAG, "_parseKey() end.");
    }

    private void _parseSensor(String param) {
        Log.d(TAG, "_parseSensor() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // Follows the same defaults as touch: Type is 0 when absent and any missing axis
                // is NaN, so {"Type":2,"X":1,"Y":2} leads to onSensor(2, 1.0, 2.0, NaN).
                int type = jsonTemp.optInt("Type");
                double dx = jsonTemp.optDouble("X");
                double dy = jsonTemp.optDouble("Y");
                double dz = jsonTemp.optDouble("Z");

                if (mCallback != null) {
                    mCallback.onSensor(type, dx, dy, dz);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "_parseSensor() data is null.");
        }

        Log.d(TAG, "_parseSensor() end.");
    }

    private void _parseScreenSnapEcho(String param) {
        Log.d(TAG, "_parseScreenSnapEcho() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // Url is required. getString throws when it is absent, so the callback is skipped
                // rather than given an empty string.
                String url = jsonTemp.getString("Url");

                if (mCallback != null) {
                    mCallback.onScreenSnapEcho(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "_parseScreenSnapEcho() data is null.");
        }

        Log.d(TAG, "_parseScreenSnapEcho() end.");
    }
    
    private void _parseShowPix(String param) {
        Log.d(TAG, "_parseShowPix() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // Url and State are both required, and a missing one skips onShowPix entirely.
                String url = jsonTemp.getString("Url");
                boolean state = jsonTemp.getBoolean("State");
                if (mCallback != null) {
                    mCallback.onShowPix(url, state);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "_parseShowPix() data is null.");
        }

        Log.d(TAG, "_parseShowPix() end.");
    }
    
    private void _parseShowAudio(String param) {
        Log.d(TAG, "_parseShowAudio() start.");

        if (param != null) {
            try {
                // Only State is mandatory. Url, Name, Artist and Album fall back to empty strings
                // and Time to 0, so {"State":true} calls onShowAudio with four empty strings, 0
                // and true.
                JSONObject jsonTemp = new JSONObject(param);
                String url = jsonTemp.optString("Url");
                String name = jsonTemp.optString("Name");
                String artist = jsonTemp.optString("Artist");
                String album = jsonTemp.optString("Album");
                int time = jsonTemp.optInt("Time");
                boolean state = jsonTemp.getBoolean("State");
                if (mCallback != null) {
                    mCallback.onShowAudio(url, name, artist, album, time,state);
                }
            } catch (JSONException e) {
                // Only JSONException is caught from this parser onward, so an unchecked exception
                // thrown by the callback leaves this method and onReceive.
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parseShowAudio() data is null.");
        }

        Log.d(TAG, "_parseShowAudio() end.");
    }
    
    private void _parseShowVideo(String param) {
        Log.d(TAG, "_parseShowVideo() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // Follows the same rule as the audio parser: State is required, Url and Name
                // default to empty strings, and Time defaults to 0.
                String url = jsonTemp.optString("Url");
                String name = jsonTemp.optString("Name");
                int time = jsonTemp.optInt("Time");
                boolean state = jsonTemp.getBoolean("State");
                if (mCallback != null) {
                    mCallback.onShowVideo(url, name, time, state);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parseShowVideo() data is null.");
        }
        Log.d(TAG, "_parseShowVideo() end.");
    }
    
    private void _parseShowVideoEcho(String param) {
        Log.d(TAG, "_parseShowVideoEcho() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // The first argument of onShowVideoEcho is read from the Name member. Both Name
                // and Time are required, and a missing one drops the echo.
                String err = jsonTemp.getString("Name");
                int time = jsonTemp.getInt("Time");
                if (mCallback != null) {
                    mCallback.onShowVideoEcho(err,time);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parseShowVideoEcho() data is null.");
        }

        Log.d(TAG, "_parseShowVideoEcho() end.");
    }
    
    private void _parseShowAudioEcho(String param) {
        Log.d(TAG, "_parseShowAudioEcho() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // Mirrors the video echo: the first argument comes from Name and Time is read as
                // an int, and both must be present.
                String err = jsonTemp.getString("Name");
                int time = jsonTemp.getInt("Time");
                if (mCallback != null) {
                    mCallback.onShowAudioEcho(err,time);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parseShowAudioEcho() data is null.");
        }

        Log.d(TAG, "_parseShowAudioEcho() end.");
    }
    
    private void _parsePlaySeek(String param) {
        Log.d(TAG, "_parsePlaySeek() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // Time is required, so when it is absent getInt throws and onPlaySeek is not
                // called, rather than being called with 0.
                int time = jsonTemp.getInt("Time");
                if (mCallback != null) {
                    mCallback.onPlaySeek(time);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parsePlaySeek() data is null.");
        }

        Log.d(TAG, "_parsePlaySeek() end.");
    }
    
    private void _parseGetSeekEcho(String param) {
        Log.d(TAG, "_parseGetSeekEcho() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // Handled the same way as _parsePlaySeek, except that the required Time goes to
                // onGetSeekEcho.
                int time = jsonTemp.getInt("Time");
                if (mCallback != null) {
                    mCallback.onGetSeekEcho(time);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parseGetSeekEcho() data is null.");
        }

        Log.d(TAG, "_parseGetSeekEcho() end.");
    }
    
    private void _parseGetPlayerStateEcho(String param) {
        Log.d(TAG, "_parseGetPlayerStateEcho() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // State is read as a required int here, unlike the boolean State members of the
                // show events.
                int state = jsonTemp.getInt("State");
                if (mCallback != null) {
                    mCallback.onGetPlayerStateEcho(state);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parseGetPlayerStateEcho() data is null.");
        }

        Log.d(TAG, "_parseGetPlayerStateEcho() end.");
    }
    
    private void _parseSetDeskTop(String param) {
        Log.d(TAG, "_parseSetDeskTop() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // A missing Url makes getString throw, so onSetDesktop is not called.
                String url = jsonTemp.getString("Url");
                if (mCallback != null) {
                    mCallback.onSetDesktop(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parseSetDeskTop() data is null.");
        }

        Log.d(TAG, "_parseSetDeskTop() end.");
    }
    
    private void _parseGetAppListEcho(String param) {
        Log.d(TAG, "_parseGetAppListEcho() start.");

        if (param != null) {
            try {
                ArrayList<AppManager.AppInfo> appList = new ArrayList<AppManager.AppInfo>();
                JSONObject jgroup = new JSONObject(param); 
                // Data holds a second JSON text inside Param. optString gives an empty string when
                // Data is absent, parsing that text throws, and no callback is made.
                JSONObject jsonList = new JSONObject(jgroup.optString("Data"));
                // Entries are stored under the keys "0" to Size-1 rather than in an array, so Size
                // 2 reads keys "0" and "1". A Size of 0 or less skips the loop and delivers an
                // empty list.
                int size = jsonList.getInt("Size");
                for(int i = 0;i < size;i ++){
                    // Each entry is read as text and parsed again, and it must contain both
                    // PackageName and Name. A single missing entry or key aborts the whole list,
                    // so the callback never sees a partial result.
                    JSONObject app = new JSONObject(jsonList.getString(String.valueOf(i)));
                    AppManager.AppInfo appInfo = new AppManager.AppInfo(app.getString("PackageName"),app.getString("Name"));
                    appList.add(appInfo);
                }
                if (mCallback != null) {
                    mCallback.onGetAppListEcho(appList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parseGetAppListEcho() data is null.");
        }

        Log.d(TAG, "_parseGetAppListEcho() end.");
    }
    
    private void _parseStartApp(String param) {
        Log.d(TAG, "_parseStartApp() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // The package name must be in the PackName member; without it onStartApp is not
                // called.
                String packName = jsonTemp.getString("PackName");
                if (mCallback != null) {
                    mCallback.onStartApp(packName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parseStartApp() data is null.");
        }

        Log.d(TAG, "_parseStartApp() end.");
    }
    
    private void _parseStopApp(String param) {
        Log.d(TAG, "_parseStopApp() start.");

        if (param != null) {
            try {
                JSONObject jsonTemp = new JSONObject(param);
                // Requires the same PackName member as _parseStartApp, but passes the name to
                // onStopApp.
                String packName = jsonTemp.getString("PackName");
                if (mCallback != null) {
                    mCallback.onStopApp(packName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else {
            Log.e(TAG, "_parseStopApp() data is null.");
        }

        Log.d(TAG, "_parseStopApp() end.");
    }
}
