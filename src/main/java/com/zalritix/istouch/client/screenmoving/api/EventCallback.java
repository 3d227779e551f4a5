/*
 * Declares one handler for each action name that ActionManager builds, from device discovery and
 * connection through playback, media display, app control and input events. Most parameters mirror
 * the fields ActionManager packs for the same action; for example, onTouch(event, x, y) lines up
 * with touch's Type, X and Y. Some arrive in a different form: the app list comes as a list of
 * AppManager.AppInfo instead of a Data string, and rotation comes as a String.
 */
package com.zalritix.istouch.client.screenmoving.api;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.business.appmgr.AppManager;

import java.util.ArrayList;

public interface EventCallback {
    void onDeviceDiscovery();

    /**
     * Unlike the other discovery handler, this one also receives a tag alongside the device
     * description.
     */
    void onDeviceDiscoveryEcho(DeviceInfo info, String tag);

    /**
     * protocol is the "Protocol" value that ActionManager.connect sends.
     */
    void onConnect(String clientName, String password, String localIp, final int protocol);

    void onConnectEcho(boolean result);

    void onDisconnect();

    boolean onGetAppList();

    /**
     * Gets parsed AppInfo entries, where getAppListEcho sends a single Data string.
     */
    boolean onGetAppListEcho(ArrayList<AppManager.AppInfo> appList);

    boolean onGetPlayerState();

    boolean onGetPlayerStateEcho(int state);

    boolean onGetSeek();

    boolean onGetSeekEcho(int pos);

    boolean onKey(int code);

    void onPlayNext();

    boolean onPlayPause();

    void onPlayPrevious();

    boolean onPlaySeek(int seekTime);

    boolean onPlayStart();

    void onPlayStop();

    boolean onScreenSnap();

    boolean onScreenSnapEcho(String uri);

    boolean onSensor(int type, double x, double y, double z);

    boolean onSetDesktop(String uri);

    /**
     * degrees is a String here, whereas ActionManager.setRotation writes an int.
     */
    boolean onSetRotation(String degrees);

    boolean onShowAudio(String uri, String name, String artist, String album, int duration, boolean isPlaying);

    boolean onShowAudioEcho(String audioId, int duration);

    boolean onShowPix(String uri, boolean isZoom);

    boolean onShowVideo(String uri, String name, int duration, boolean isPlaying);

    boolean onShowVideoEcho(String name, int duration);

    boolean onStartApp(String packName);

    boolean onStopApp(String packName);

    /**
     * event corresponds to the "Type" value that ActionManager.touch writes.
     */
    boolean onTouch(int event, double x, double y);

    boolean onCloseAllWindow();

}
