/*
 * Builds text commands for a remote screen or device session as JSON strings; nothing here sends
 * them. Each public method packs its arguments into a JSONObject, turns it into text, and passes
 * that text with an action name to _getJsonData. _getJsonData wraps it as an object with "Param"
 * (the inner JSON held as a string, not a nested object), "Action" and, for every action except
 * DeviceDiscovery, "Tag". The Tag value comes from mServerTag, which only setTag assigns. If
 * setTag has not been called yet, mServerTag is null and org.json's put drops the key, so those
 * commands go out with no Tag. Each builder returns null when a JSONException is thrown.
 */
package com.zalritix.istouch.client.screenmoving.api;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionManager {
    private static final String TAG = "ActionManager";
    /**
     * Stays null until setTag receives a non-null value. It is shared by every command built
     * afterwards.
     */
    private String mServerTag = null;

    public ActionManager() {
        Log.d(TAG, "Action() start.");
        Log.d(TAG, "Action() end.");
    }

    /**
     * Has no Param and no Tag, so the result holds only Action "DeviceDiscovery".
     */
    public String deviceDiscovery() {
        Log.d(TAG, "deviceDiscovery() start.");
        String jsonStr = _getJsonData(null, "DeviceDiscovery");
        Log.d(TAG, "deviceDiscovery() end.");
        return jsonStr;
    }

    /**
     * deviceInfo is dereferenced directly, and only JSONException is caught, so a null argument
     * makes this method throw a NullPointerException. A getter that returns null leaves its key
     * out of Param.
     */
    public String deviceDiscoveryEcho(DeviceInfo deviceInfo) {
        Log.d(TAG, "deviceDiscoveryEcho() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Name", deviceInfo.getName());
            paramJson.put("PasswordFlag", deviceInfo.getPasswordFlag());
            paramJson.put("DeviceID", deviceInfo.getDeviceID());
            paramJson.put("Ip", deviceInfo.getIp());
            paramJson.put("Protocol", deviceInfo.getProtocol());
            paramJson.put("Capabilities", deviceInfo.getCapabilities());
            paramJson.put("Ext", deviceInfo.getExt());
            str = _getJsonData(paramJson.toString(), "DeviceDiscoveryEcho");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "deviceDiscoveryEcho() end.");
        return str;
    }

    /**
     * Returns null without building anything when clientName or localIp is null. A null password
     * or ext leaves that key out.
     */
    public String connect(String clientName, String password, String localIp, int protocol, Object ext) {
        Log.e(TAG, "connect() start name=" + clientName + ",protocol= " + protocol);
        String str = null;
        // Only clientName and localIp are checked here. Once both are present, protocol, as an
        // int, is always written into Param.
        if (((clientName == null) || (localIp == null))) {
            Log.e(TAG, "connect() name or tag is null");
        } else {
            JSONObject paramJson = new JSONObject();
            try {
                paramJson.put("Name", clientName);
                paramJson.put("Password", password);
                paramJson.put("Ip", localIp);
                paramJson.put("Protocol", protocol);
                paramJson.put("Ext", ext);
                str = _getJsonData(paramJson.toString(), "Connect");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "connect() end.");
        return str;
    }

    /**
     * The "Tag" here goes inside Param and is separate from the outer Tag, which _getJsonData
     * takes from mServerTag. Both can be present in one message.
     */
    public String connectEcho(boolean connectResult, String tag) {
        Log.d(TAG, "connectEcho() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Result", connectResult);
            paramJson.put("Tag", tag);
            str = _getJsonData(paramJson.toString(), "ConnectEcho");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "connectEcho() end.");
        return str;
    }

    public String disconnect() {
        Log.d(TAG, "disconnect() start.");
        String str = _getJsonData(null, "Disconnect");
        Log.d(TAG, "disconnect() end.");
        return str;
    }

    /**
     * Example: key(4) after setTag("T") gives an object whose Param is the text {"Key":4}, whose
     * Action is "Key" and whose Tag is "T".
     */
    public String key(int Key) {
        Log.d(TAG, "key() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Key", Key);
            str = _getJsonData(paramJson.toString(), "Key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "key() end.");
        return str;
    }

    /**
     * org.json's put rejects NaN or infinite doubles with a JSONException, so such an x or y makes
     * this method return null.
     */
    public String touch(int type, double x, double y) {
        Log.d(TAG, "touch() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Type", type);
            paramJson.put("X", x);
            paramJson.put("Y", y);
            str = _getJsonData(paramJson.toString(), "Touch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "touch() end.");
        return str;
    }

    /**
     * As in touch, a NaN or infinite x, y or z ends in a null return.
     */
    public String sensor(int type, double x, double y, double z) {
        Log.d(TAG, "sensor() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Type", type);
            paramJson.put("X", x);
            paramJson.put("Y", y);
            paramJson.put("Z", z);
            str = _getJsonData(paramJson.toString(), "Sensor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sensor() end.");
        return str;
    }

    public String screenSnap() {
        Log.d(TAG, "screenSnap() start.");
        String str = _getJsonData(null, "ScreenSnap");
        Log.d(TAG, "screenSnap() end.");
        return str;
    }

    /**
     * The uri argument is sent under the key "Url".
     */
    public String screenSnapEcho(String uri) {
        Log.d(TAG, "screenSnap() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Url", uri);
            str = _getJsonData(paramJson.toString(), "ScreenSnapEcho");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "screenSnap() end.");
        return str;
    }

    /**
     * A null uri, name, artist or album is left out of Param. time and state are always written.
     */
    public String showAudio(String uri, String name, String artist, String album, int time, boolean state) {
        Log.d(TAG, "showAudio() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Url", uri);
            paramJson.put("Name", name);
            paramJson.put("Artist", artist);
            paramJson.put("Album", album);
            paramJson.put("Time", time);
            paramJson.put("State", state);
            str = _getJsonData(paramJson.toString(), "ShowAudio");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "showAudio() end.");
        return str;
    }

    /**
     * audioId is sent under "Name", the same key that showAudio uses for the track name.
     */
    public String showAudioEcho(String audioId, int duration) {
        Log.d(TAG, "showAudioEcho() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Name", audioId);
            paramJson.put("Time", duration);
            str = _getJsonData(paramJson.toString(), "ShowAudioEcho");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "showAudioEcho() end.");
        return str;
    }

    public String showPix(String uri, boolean state) {
        Log.d(TAG, "showPix() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Url", uri);
            paramJson.put("State", state);
            str = _getJsonData(paramJson.toString(), "ShowPix");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "showPix() end.");
        return str;
    }

    /**
     * The action string starts with a lower-case letter, unlike every other action here, and is
     * sent exactly as written.
     */
    public String setRotation(int degrees) {
        Log.d(TAG, "setRotation() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Degrees", degrees);
            str = _getJsonData(paramJson.toString(), "setRotation");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "setRotation() end.");
        return str;
    }

    /**
     * As in showAudio, a null uri or name is left out, while time and state are always present.
     */
    public String showVideo(String uri, String name, int time, boolean state) {
        Log.d(TAG, "showVideo() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Url", uri);
            paramJson.put("Name", name);
            paramJson.put("Time", time);
            paramJson.put("State", state);
            str = _getJsonData(paramJson.toString(), "ShowVideo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "showVideo() end.");
        return str;
    }

    public String showVideoEcho(String name, int duration) {
        Log.d(TAG, "showVideoEcho() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Name", name);
            paramJson.put("Time", duration);
            str = _getJsonData(paramJson.toString(), "ShowVideoEcho");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "showVideoEcho() end.");
        return str;
    }

    /**
     * The playback commands without arguments carry only Action and Tag.
     */
    public String playStart() {
        Log.d(TAG, "playStart() start.");
        String str = _getJsonData(null, "PlayStart");
        Log.d(TAG, "playStart() end.");
        return str;
    }

    public String playPause() {
        Log.d(TAG, "playPause() start.");
        String str = _getJsonData(null, "PlayPause");
        Log.d(TAG, "playPause() end.");
        return str;
    }

    public String playStop() {
        Log.d(TAG, "playStop() start.");
        String str = _getJsonData(null, "PlayStop");
        Log.d(TAG, "playStop() end.");
        return str;
    }

    public String playNext() {
        Log.d(TAG, "playNext() start.");
        String str = _getJsonData(null, "PlayNext");
        Log.d(TAG, "playNext() end.");
        return str;
    }

    public String playPrevious() {
        Log.d(TAG, "playPrevious() start.");
        String str = _getJsonData(null, "PlayPrevious");
        Log.d(TAG, "playPrevious() end.");
        return str;
    }

    /**
     * time is sent as an int under "Time", the key that also holds durations in the show and echo
     * commands.
     */
    public String playSeek(int time) {
        Log.d(TAG, "playSeek() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Time", time);
            str = _getJsonData(paramJson.toString(), "PlaySeek");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "playSeek() end.");
        return str;
    }

    public String getSeek() {
        Log.d(TAG, "getSeek() start.");
        String str = _getJsonData(null, "GetSeek");
        Log.d(TAG, "getSeek() end.");
        return str;
    }

    public String getSeekEcho(int time) {
        Log.d(TAG, "getSeekEcho() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Time", time);
            str = _getJsonData(paramJson.toString(), "GetSeekEcho");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getSeekEcho() end.");
        return str;
    }

    public String getPlayerState() {
        Log.d(TAG, "getPlayerState() start.");
        String str = _getJsonData(null, "GetPlayerState");
        Log.d(TAG, "getPlayerState() end.");
        return str;
    }

    /**
     * state is sent as an int, unlike the boolean "State" used by showAudio, showVideo and
     * showPix.
     */
    public String getPlayerStateEcho(int state) {
        Log.d(TAG, "getPlayerStateEcho() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("State", state);
            str = _getJsonData(paramJson.toString(), "GetPlayerStateEcho");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getPlayerStateEcho() end.");
        return str;
    }

    public String setDesktop(String uri) {
        Log.d(TAG, "setDesktop() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Url", uri);
            str = _getJsonData(paramJson.toString(), "SetDesktop");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "setDesktop() end.");
        return str;
    }

    public String getAppList() {
        Log.d(TAG, "setDesktop() start.");
        String str = _getJsonData(null, "GetAppList");
        Log.d(TAG, "setDesktop() end.");
        return str;
    }

    /**
     * data is stored as a string, so if it already holds JSON it is escaped again inside Param,
     * which is itself a string in the outer object.
     */
    public String getAppListEcho(String data) {
        Log.d(TAG, "getAppListEcho() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("Data", data);
            str = _getJsonData(paramJson.toString(), "GetAppListEcho");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getAppListEcho() end.");
        return str;
    }

    /**
     * startApp and stopApp build the same Param shape and differ only in their action name.
     */
    public String startApp(String packName) {
        Log.d(TAG, "startApp() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("PackName", packName);
            str = _getJsonData(paramJson.toString(), "StartApp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "startApp() end.");
        return str;
    }

    public String stopApp(String packName) {
        Log.d(TAG, "stopApp() start.");
        String str = null;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("PackName", packName);
            str = _getJsonData(paramJson.toString(), "StopApp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "stopApp() end.");
        return str;
    }

    public String closeAllWindow() {
        Log.d(TAG, "closeAllWindow() start.");
        String str = _getJsonData(null, "CloseAllWindow");
        Log.d(TAG, "closeAllWindow() end.");
        return str;
    }

    /**
     * A null tag is ignored, so the earlier mServerTag stays in effect. This is the only place the
     * field is assigned.
     */
    public void setTag(String tag) {
        Log.d(TAG, "setTag() start.");
        if (tag != null) {
            this.mServerTag = tag;
        } else {
            Log.e(TAG, "setTag() tag is null.");
        }
        Log.d(TAG, "setTag() end.");
    }

    /**
     * paras is already serialized text, so Param holds a string. action must not be null, because
     * it is compared with equals. The comparison with "DeviceDiscovery" is exact and
     * case-sensitive, so only that spelling leaves out the Tag.
     */
    private String _getJsonData(String paras, String action) {
        Log.d(TAG, "_getJsonData() start.");
        String str = null;
        JSONObject json = new JSONObject();
        try {
            if (paras != null) {
                json.put("Param", paras);
            }
            json.put("Action", action);
            if (!action.equals("DeviceDiscovery")) {
                json.put("Tag", this.mServerTag);
            }
            str = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "_getJsonData() end.");
        return str;
    }
}
