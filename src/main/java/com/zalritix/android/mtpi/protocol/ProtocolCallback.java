/*
 * Declares handlers for protocol messages, each taking first the DeviceInfo of the peer involved,
 * so one implementation can serve several devices. Most handlers mirror a ProtocolInterface method
 * of the same name prefixed with on and take the same remaining arguments. onVoiceText has no such
 * counterpart, and the discovery handlers take different arguments from their senders. Handlers
 * ending in Echo take an answer, such as the image in onScreenSnapEcho or the position in
 * onGetSeekEcho.
 */
package com.zalritix.android.mtpi.protocol;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;

public interface ProtocolCallback {
    public void onDeviceDiscovery(DeviceInfo deviceInfo);

    /**
     * Takes only the DeviceInfo, while deviceDiscoveryEcho() is given a DeviceDescription as well,
     * so no description reaches this handler.
     */
    public void onDeviceDiscoveryEcho(DeviceInfo deviceInfo);

    /**
     * Takes the same name and password as ProtocolInterface.connect(); the answer to a connection
     * attempt is a boolean result with a host, as in onConnectEcho.
     */
    public void onConnect(DeviceInfo deviceInfo, String name, String password);

    public void onConnectEcho(DeviceInfo deviceInfo, boolean result,
            String host);

    public void onDisconnect(DeviceInfo deviceInfo);

    /**
     * Coordinates come as doubles, as in ProtocolInterface.touch(); this interface does not fix
     * the values of action.
     */
    public void onTouch(DeviceInfo deviceInfo, int action, double x, double y);

    public void onSensor(DeviceInfo deviceInfo, int type, double x, double y,
            double z);

    public void onSetDesktop(DeviceInfo deviceInfo, String image);

    public void onCloseAllWindow(DeviceInfo deviceInfo);

    public void onScreenSnap(DeviceInfo deviceInfo);

    public void onScreenSnapEcho(DeviceInfo deviceInfo, String image);

    public void onGetSeek(DeviceInfo deviceInfo);

    public void onGetSeekEcho(DeviceInfo deviceInfo, int position);

    public void onPlayStop(DeviceInfo deviceInfo);

    public void onPlayStart(DeviceInfo deviceInfo);

    public void onPlayPause(DeviceInfo deviceInfo);

    public void onPlayNext(DeviceInfo deviceInfo);

    public void onPlayPrevious(DeviceInfo deviceInfo);

    public void onPlaySeek(DeviceInfo deviceInfo, int position);

    public void onGetPlayerState(DeviceInfo deviceInfo);

    public void onGetPlayerStateEcho(DeviceInfo deviceInfo,
            int playerState);

    public void onKey(DeviceInfo deviceInfo, int key);

    public void onVoiceText(DeviceInfo deviceInfo, String text);

    public void onShowAudio(DeviceInfo deviceInfo, String url, String name,
            String artist, String album, int time, boolean isLoop);

    public void onShowAudioEcho(DeviceInfo deviceInfo, String name,
            int time);

    /**
     * Has the same arguments as onShowAudio, kept as a separate handler, as onAddShowVideo and
     * onAddShowPix are for their show forms.
     */
    public void onAddShowAudio(DeviceInfo deviceInfo, String url,
            String name, String artist, String album, int time,
            boolean isLoop);

    public void onShowVideo(DeviceInfo deviceInfo, String url,
            String videoname,int time, boolean isloop);

    public void onShowVideoEcho(DeviceInfo deviceInfo, String name, int time);

    public void onAddShowVideo(DeviceInfo deviceInfo, String url, String videoname, int time,
            boolean isloop);

    public void onShowPix(DeviceInfo deviceInfo, String url, boolean isloop);

    public void onAddShowPix(DeviceInfo deviceInfo, String url, boolean isloop);

    public void onUninstallApk(DeviceInfo deviceInfo, String appPackage);

    public void onDownLoadApk(DeviceInfo deviceInfo, String url);

    public void onStopApp(DeviceInfo deviceInfo, String appPackage);

    public void onStartApp(DeviceInfo deviceInfo, String appPackage);

    public void onGetAppList(DeviceInfo deviceInfo);

    public void onGetAppListEcho(DeviceInfo deviceInfo, String applist);

    public void onSetRotation(DeviceInfo deviceInfo, int value);
}
