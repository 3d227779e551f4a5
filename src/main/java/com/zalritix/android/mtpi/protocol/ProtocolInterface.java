/*
 * Declares the operations one device can request of another over the protocol, each aimed at a
 * DeviceInfo except deviceDiscovery(), which names no target. Every method returns a boolean,
 * whose meaning each implementation decides. Requests that expect data back, such as screenSnap,
 * getSeek, getPlayerState and getAppList, are paired with an Echo method carrying the answer. Most
 * methods match a ProtocolCallback handler with the same name prefixed by on.
 */
package com.zalritix.android.mtpi.protocol;

import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;

public interface ProtocolInterface {
    /**
     * 发现设备接口
     */
    public boolean deviceDiscovery();

    /**
     * 发现设备回应
     */
    public boolean deviceDiscoveryEcho(DeviceInfo deviceAddress,
            DeviceDescription deviceDesc);

    /**
     * 连接到目标设备
     */
    public boolean connect(DeviceInfo deviceAdress, String name, String password);

    /**
     * 连接回应
     */
    public boolean connectEcho(DeviceInfo deviceAdress, boolean result,
            String host);

    /**
     * 断开连接
     */
    public boolean disconnect(DeviceInfo deviceAdress);

    /**
     * touch and sensor pass coordinates as doubles; sensor adds an int type and a third axis z.
     */
    public boolean touch(DeviceInfo deviceAdress, int action, double x, double y);

    public boolean sensor(DeviceInfo deviceAdress, int type, double x,
            double y, double z);

    public boolean setDesktop(DeviceInfo deviceAdress, String image);

    public boolean closeAllWindow(DeviceInfo deviceAdress);

    public boolean screenSnap(DeviceInfo deviceAdress);

    public boolean screenSnapEcho(DeviceInfo deviceAdress, String image);

    public boolean getSeek(DeviceInfo deviceAdress);

    public boolean getSeekEcho(DeviceInfo deviceAdress, int position);

    public boolean playStop(DeviceInfo deviceAdress);

    public boolean playStart(DeviceInfo deviceAdress);

    public boolean playPause(DeviceInfo deviceAdress);

    public boolean playNext(DeviceInfo deviceAdress);

    public boolean playPrevious(DeviceInfo deviceAdress);

    public boolean playSeek(DeviceInfo deviceAdress, int position);

    public boolean getPlayerState(DeviceInfo deviceAdress);

    public boolean getPlayerStateEcho(DeviceInfo deviceAdress,
            int playerState);

    public boolean key(DeviceInfo deviceAdress, int key);

    public boolean showAudio(DeviceInfo deviceAdress, String url,
            String name, String artist, String album, int time,
            boolean isLoop);

    /**
     * Answers showAudio with the name and length of what is played. showVideoEcho does the same
     * for showVideo.
     */
    public boolean showAudioEcho(DeviceInfo deviceAdress, String name,
            int time);

    /**
     * Takes the same arguments as showAudio(); addShowVideo() and addShowPix() likewise repeat the
     * arguments of showVideo() and showPix().
     */
    public boolean addShowAudio(DeviceInfo deviceAdress, String url,
            String name, String artist, String album, int time,
            boolean isLoop);

    public boolean showVideo(DeviceInfo deviceAdress, String url,
            String videoname, int time, boolean isloop);

    public boolean showVideoEcho(DeviceInfo deviceAdress, String name,
            int time);

    public boolean addShowVideo(DeviceInfo deviceAdress, String url,
            String videoname, int time, boolean isloop);

    public boolean showPix(DeviceInfo deviceAdress, String url, boolean isloop);

    public boolean addShowPix(DeviceInfo deviceAdress, String url,
            boolean isloop);

    /**
     * The app methods name an app by its package string, except downLoadApk(), which takes a url.
     */
    public boolean unInstallApk(DeviceInfo deviceAdress, String appPackage);

    public boolean downLoadApk(DeviceInfo deviceAdress, String url);

    public boolean stopApp(DeviceInfo deviceAdress, String appPackage);

    public boolean startApp(DeviceInfo deviceAdress, String appPackage);

    public boolean getAppList(DeviceInfo deviceAdress);

    /**
     * The whole list travels as a single String, so splitting it into entries is left to whoever
     * reads it.
     */
    public boolean getAppListEcho(DeviceInfo deviceAdress, String applist);

    public boolean setRotation(DeviceInfo deviceAdress, int value);

}
