/*
 * Routes control and media requests from the adapter layer to the iSLan and DLNA protocol engines,
 * which it creates, starts and shuts down as one unit. start reads a bit mask from the device
 * description, where bit 0 is iSLan, bit 1 DLNA, bit 2 AirPlay and bit 3 Wimo. It starts each
 * requested protocol in that order and calls stop if any of them fails. Each interface method
 * after that reads the same bit layout from the target DeviceInfo and forwards its arguments to
 * the engine for each set bit. The engines live in static fields, so all instances share them, and
 * a protocol must have been started before requests carrying its bit are sent.
 */
package com.zalritix.android.mtpi.adapter.protocol;

import android.content.Context;
import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.info.InfoCallback;
import com.zalritix.android.mtpi.protocol.ProtocolCallback;
import com.zalritix.android.mtpi.protocol.ProtocolInterface;
import com.zalritix.android.mtpi.protocol.dlna.Dlna;
import com.zalritix.android.mtpi.protocol.islan.iSLan;

/**
 * 
 * 协议类，实现所有底层协议的接口，并进行管理
 */
public class ProtocolManager implements ProtocolInterface {
    // iSLan协议
    private static iSLan miSLan = null;
    // DLNA协议
    private static Dlna mDlna = null;
    // 日志标签
    private static final String TAG = ProtocolManager.class.getSimpleName();
    // 公共上下文
    private Context mContext = null;

    /**
     * 构造函数
     */
    public ProtocolManager() {
        // Only logs. No engine exists until start is called, and the dispatch methods depend on
        // the static engine fields that start fills.
        Log.d(TAG, TAG + "() start");

        Log.d(TAG, TAG + "() end");
    }

    /**
     * 启动协议
     * 
     * @param context
     *            上下文
     * @param callback
     *            回调
     * @param infoCallback
     *            infoCallback
     * @return 是否启动成功
     */
    public boolean start(Context context, ProtocolCallback callback, InfoCallback infoCallback) {
        Log.d(TAG, "start() start");
        // Stays false on the null-argument path, so the caller gets false without any engine being
        // touched and without stop being called.
        boolean result = false;

        // All three arguments are needed, because the context is handed to each engine and the
        // protocol mask is read through infoCallback.
        if ((context == null) || (infoCallback == null) || (callback == null)) {
            Log.e(TAG, "start(): info or callback is null.");
        } else {
            // Stored before any engine starts, because _startiSLan and _startDlna read mContext
            // rather than taking the context as a parameter.
            mContext = context;
            // Bit mask of protocols to run, with the same layout that every dispatch method reads
            // from DeviceInfo.getProtocol.
            int protocol = infoCallback.getDeviceDescription().getProtocol();
            // 默认只启动DLNA协议
            if (protocol == 0) {
                // An empty mask becomes 2, which has only bit 1 set, so a description with
                // protocol 0 starts DLNA alone.
                protocol = 1 << 1;
            }
            // 按需启动相应的协议
            boolean iLanResult = true;
            // Each flag starts true so that a protocol that is not requested never counts as a
            // failure. With mask 2, only dlnaResult can become false.
            if ((protocol & (1 << 0)) != 0) {
                // Protocols start in bit order with iSLan first, and an iSLan failure does not
                // stop DLNA from being tried, because all results are combined only afterwards.
                iLanResult = _startiSLan(callback, infoCallback);
            }
            boolean dlnaResult = true;
            if ((protocol & (1 << 1)) != 0) {
                dlnaResult = _startDlna(callback, infoCallback);
            }
            boolean airPlayResult = true;
            if ((protocol & (1 << 2)) != 0) {
                airPlayResult = _startAirPlay(callback, infoCallback);
            }
            boolean wimoResult = true;
            if ((protocol & (1 << 3)) != 0) {
                wimoResult = _startWimo(callback, infoCallback);
            }
            // Example: with mask 3, iSLan starting and DLNA failing give true && false, so stop
            // runs and also shuts down the iSLan engine that did start. start either keeps every
            // requested protocol or none.
            if (iLanResult && dlnaResult && airPlayResult && wimoResult) {
                result = true;
            } else {
                // stop also handles engines that were never created, because each _stop helper
                // skips a null field.
                stop();
            }
        }

        Log.d(TAG, "start() end");

        return result;
    }

    /**
     * 停止协议
     */
    public void stop() {
        Log.d(TAG, "stop() start");

        // Stops protocols in the same order start launches them. Each helper clears its field, so
        // calling stop twice, or before start, does nothing beyond logging.
        _stopiSLan();
        _stopDlna();
        _stopAirPlay();
        _stopWimo();

        Log.d(TAG, "stop() end");
    }

    /**
     * Starts discovery on each running engine regardless of any mask, since no target device is
     * involved. When both engines run, DLNA's result replaces iSLan's, and with neither running
     * the result is false.
     */
    @Override
    public boolean deviceDiscovery() {
        Log.d(TAG, "deviceDiscovery() start");

        boolean result = false;

        if (miSLan != null) {
            result = miSLan.deviceDiscovery();
        }
        if (mDlna != null) {
            result = mDlna.deviceDiscovery();
        }

        Log.d(TAG, "deviceDiscovery() end");

        return result;
    }

    /**
     * The methods from here on share one routing pattern. Bit 0 of info.getProtocol forwards to
     * iSLan, bit 1 forwards to DLNA, and bits 2 and 3 are not read. With both bits set, both
     * engines are called in that order and DLNA's result is returned. With neither bit set,
     * nothing is called and false is returned. info must be non-null, and the engine for each set
     * bit must be running, because its static field is null before start and after stop.
     */
    @Override
    public boolean deviceDiscoveryEcho(DeviceInfo info, DeviceDescription description) {
        Log.d(TAG, "deviceDiscoveryEcho() start");

        boolean result = false;

        // Example: a DeviceInfo with protocol 2 skips this branch, so only DLNA handles the echo
        // and its result is returned.
        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.deviceDiscoveryEcho(info, description);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.deviceDiscoveryEcho(info, description);
        }

        Log.d(TAG, "deviceDiscoveryEcho() end");

        return result;
    }

    /**
     * name and password are forwarded unchanged. This class keeps no connection state, so which
     * engine receives the request depends only on the bits in info.
     */
    @Override
    public boolean connect(DeviceInfo info, String name, String password) {
        Log.d(TAG, "connect() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.connect(info, name, password);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.connect(info, name, password);
        }

        Log.d(TAG, "connect() end");

        return result;
    }

    /**
     * The connect flag and host pass through untouched. The return value is only the engine's own
     * result, and DLNA's result wins when both bits are set.
     */
    @Override
    public boolean connectEcho(DeviceInfo info, boolean connect, String host) {
        Log.d(TAG, "connectEcho() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.connectEcho(info, connect, host);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.connectEcho(info, connect, host);
        }

        Log.d(TAG, "connectEcho() end");

        return result;
    }

    /**
     * Disconnecting leaves the engines running and their fields set; only stop releases them.
     */
    @Override
    public boolean disconnect(DeviceInfo info) {
        Log.d(TAG, "disconnect() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.disconnect(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.disconnect(info);
        }

        Log.d(TAG, "disconnect() end");

        return result;
    }

    /**
     * keyCode is forwarded as is, with no translation between the two engines' key codes in this
     * layer.
     */
    @Override
    public boolean key(DeviceInfo info, int keyCode) {
        Log.d(TAG, "key() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.key(info, keyCode);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.key(info, keyCode);
        }

        Log.d(TAG, "key() end");

        return result;
    }

    /**
     * touchType and the x and y coordinates go to each selected engine unchanged, with no scaling
     * or range check here.
     */
    @Override
    public boolean touch(DeviceInfo info, int touchType, double x, double y) {
        Log.d(TAG, "key() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.touch(info, touchType, x, y);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.touch(info, touchType, x, y);
        }

        Log.d(TAG, "key() end");

        return result;
    }

    /**
     * The three sensor values pass through as doubles, and sensorType is not checked in this
     * layer.
     */
    @Override
    public boolean sensor(DeviceInfo info, int sensorType, double x, double y, double z) {
        Log.d(TAG, "sensor() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.sensor(info, sensorType, x, y, z);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.sensor(info, sensorType, x, y, z);
        }

        Log.d(TAG, "sensor() end");

        return result;
    }

    /**
     * Returns only whether the selected engine accepted the request; this method carries no image
     * data itself.
     */
    @Override
    public boolean screenSnap(DeviceInfo info) {
        Log.d(TAG, "screenSnap() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.screenSnap(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.screenSnap(info);
        }

        Log.d(TAG, "screenSnap() end");

        return result;
    }

    /**
     * imageUri is forwarded as given and reaches both engines when the device carries both bits.
     */
    @Override
    public boolean screenSnapEcho(DeviceInfo info, String imageUri) {
        Log.d(TAG, "screenSnapEcho() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.screenSnapEcho(info, imageUri);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.screenSnapEcho(info, imageUri);
        }

        Log.d(TAG, "screenSnapEcho() end");

        return result;
    }

    /**
     * sync is forwarded without being read here, so this layer adds no blocking of its own.
     */
    @Override
    public boolean showPix(DeviceInfo info, String imageUrl, boolean sync) {
        Log.d(TAG, "showPix() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.showPix(info, imageUrl, sync);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.showPix(info, imageUrl, sync);
        }

        Log.d(TAG, "showPix() end");

        return result;
    }

    /**
     * Same routing as showPix, with identical arguments passed to each engine's addShowPix.
     */
    @Override
    public boolean addShowPix(DeviceInfo info, String imageUrl, boolean sync) {
        Log.d(TAG, "addShowPix() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.addShowPix(info, imageUrl, sync);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.addShowPix(info, imageUrl, sync);
        }

        Log.d(TAG, "addShowPix() end");

        return result;
    }

    /**
     * time and sync are forwarded unchanged, and time is not converted to other units here.
     */
    @Override
    public boolean showVideo(DeviceInfo info, String resourceUrl, String name, int time, boolean sync) {
        Log.d(TAG, "showVideo() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.showVideo(info, resourceUrl, name, time, sync);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.showVideo(info, resourceUrl, name, time, sync);
        }

        Log.d(TAG, "showVideo() end");

        return result;
    }

    @Override
    public boolean addShowVideo(DeviceInfo info, String resourceUrl, String name, int time, boolean sync) {
        Log.d(TAG, "addShowVideo() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.addShowVideo(info, resourceUrl, name, time, sync);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.addShowVideo(info, resourceUrl, name, time, sync);
        }

        Log.d(TAG, "addShowVideo() end");

        return result;
    }

    /**
     * Takes no resource URL, only name and time, which go to each selected engine.
     */
    @Override
    public boolean showVideoEcho(DeviceInfo info, String name, int time) {
        Log.d(TAG, "showVideoEcho() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.showVideoEcho(info, name, time);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.showVideoEcho(info, name, time);
        }

        Log.d(TAG, "showVideoEcho() end");

        return result;
    }

    /**
     * All seven arguments are passed straight through, so a null string reaches the engines as
     * null.
     */
    @Override
    public boolean showAudio(DeviceInfo info, String resourceUrl, String name, String artist, String album, int time,
            boolean sync) {
        Log.d(TAG, "showAudio() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.showAudio(info, resourceUrl, name, artist, album, time, sync);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.showAudio(info, resourceUrl, name, artist, album, time, sync);
        }

        Log.d(TAG, "showAudio() end");

        return result;
    }

    @Override
    public boolean addShowAudio(DeviceInfo info, String resourceUrl, String name, String artist, String album,
            int time, boolean sync) {
        Log.d(TAG, "addShowAudio() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.addShowAudio(info, resourceUrl, name, artist, album, time, sync);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.addShowAudio(info, resourceUrl, name, artist, album, time, sync);
        }

        Log.d(TAG, "addShowAudio() end");

        return result;
    }

    @Override
    public boolean showAudioEcho(DeviceInfo info, String name, int time) {
        Log.d(TAG, "showAudioEcho() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.showAudioEcho(info, name, time);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.showAudioEcho(info, name, time);
        }

        Log.d(TAG, "showAudioEcho() end");

        return result;
    }

    /**
     * The playback control methods from here through playPrevious take only the device, or a seek
     * value, and use the same routing.
     */
    @Override
    public boolean playStart(DeviceInfo info) {
        Log.d(TAG, "playStart() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.playStart(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.playStart(info);
        }

        Log.d(TAG, "playStart() end");

        return result;
    }

    @Override
    public boolean playPause(DeviceInfo info) {
        Log.d(TAG, "playPause() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.playPause(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.playPause(info);
        }

        Log.d(TAG, "playPause() end");

        return result;
    }

    /**
     * seek is forwarded as an int without a range check, so a negative value reaches the engines
     * unchanged.
     */
    @Override
    public boolean playSeek(DeviceInfo info, int seek) {
        Log.d(TAG, "playSeek() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.playSeek(info, seek);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.playSeek(info, seek);
        }

        Log.d(TAG, "playSeek() end");

        return result;
    }

    /**
     * Returns only a boolean, so no seek position comes back from this method.
     */
    @Override
    public boolean getSeek(DeviceInfo info) {
        Log.d(TAG, "seekInfo() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.getSeek(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.getSeek(info);
        }

        Log.d(TAG, "seekInfo() end");

        return result;
    }

    @Override
    public boolean playStop(DeviceInfo info) {
        Log.d(TAG, "playStop() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.playStop(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.playStop(info);
        }

        Log.d(TAG, "playStop() end");

        return result;
    }

    @Override
    public boolean playNext(DeviceInfo info) {
        Log.d(TAG, "playNext() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.playNext(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.playNext(info);
        }

        Log.d(TAG, "playNext() end");

        return result;
    }

    @Override
    public boolean playPrevious(DeviceInfo info) {
        Log.d(TAG, "playPrevious() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.playPrevious(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.playPrevious(info);
        }

        Log.d(TAG, "playPrevious() end");

        return result;
    }

    @Override
    public boolean getPlayerState(DeviceInfo info) {
        Log.d(TAG, "getPlayerState() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.getPlayerState(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.getPlayerState(info);
        }

        Log.d(TAG, "getPlayerState() end");

        return result;
    }

    @Override
    public boolean getPlayerStateEcho(DeviceInfo info, int stateValue) {
        Log.d(TAG, "getPlayerStateEcho() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.getPlayerStateEcho(info, stateValue);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            mDlna.getPlayerStateEcho(info, stateValue);
        }

        Log.d(TAG, "getPlayerStateEcho() end");

        return result;
    }

    /**
     * position is passed to both engines unchanged when both bits are set, and DLNA's result is
     * returned.
     */
    @Override
    public boolean getSeekEcho(DeviceInfo info, int position) {
        Log.d(TAG, "getSeekEcho() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.getSeekEcho(info, position);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.getSeekEcho(info, position);
        }

        Log.d(TAG, "getSeekEcho() end");

        return result;
    }

    /**
     * imagePath is forwarded as given, and this layer neither opens nor checks the file.
     */
    @Override
    public boolean setDesktop(DeviceInfo info, String imagePath) {
        Log.d(TAG, "setDesktop() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.setDesktop(info, imagePath);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.setDesktop(info, imagePath);
        }

        Log.d(TAG, "setDesktop() end");

        return result;
    }

    @Override
    public boolean getAppList(DeviceInfo info) {
        Log.d(TAG, "getAppList() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.getAppList(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.getAppList(info);
        }

        Log.d(TAG, "getAppList() end");

        return result;
    }

    /**
     * The body string is forwarded verbatim and is not parsed in this layer.
     */
    @Override
    public boolean getAppListEcho(DeviceInfo info, String appListBody) {
        Log.d(TAG, "getAppListEcho() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.getAppListEcho(info, appListBody);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.getAppListEcho(info, appListBody);
        }

        Log.d(TAG, "getAppListEcho() end");

        return result;
    }

    /**
     * appInfo is an opaque string here and is passed in the same form to startApp and stopApp.
     */
    @Override
    public boolean startApp(DeviceInfo info, String appInfo) {
        Log.d(TAG, "startApp() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.startApp(info, appInfo);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.startApp(info, appInfo);
        }

        Log.d(TAG, "startApp() end");

        return result;
    }

    @Override
    public boolean stopApp(DeviceInfo info, String appInfo) {
        Log.d(TAG, "stopApp() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.stopApp(info, appInfo);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.stopApp(info, appInfo);
        }

        Log.d(TAG, "stopApp() end");

        return result;
    }

    @Override
    public boolean closeAllWindow(DeviceInfo info) {
        Log.d(TAG, "closeAllWindow() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.closeAllWindow(info);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.closeAllWindow(info);
        }

        Log.d(TAG, "closeAllWindow() end");

        return result;
    }

    /**
     * degrees goes through as given, with no normalisation to a 0 to 359 range in this layer.
     */
    @Override
    public boolean setRotation(DeviceInfo info, int degrees) {
        Log.d(TAG, "setRotation() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.setRotation(info, degrees);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.setRotation(info, degrees);
        }

        Log.d(TAG, "setRotation() end");

        return result;
    }

    /**
     * apkPath is forwarded unchanged to each selected engine.
     */
    @Override
    public boolean downLoadApk(DeviceInfo info, String apkPath) {
        Log.d(TAG, "downLoadApk() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.downLoadApk(info, apkPath);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.downLoadApk(info, apkPath);
        }

        Log.d(TAG, "downLoadApk() end");

        return result;
    }

    /**
     * packName is forwarded unchanged. As with every dispatch method, the call reaches an engine
     * only through the static fields.
     */
    @Override
    public boolean unInstallApk(DeviceInfo info, String packName) {
        Log.d(TAG, "unInstallApk() start");

        boolean result = false;

        if ((info.getProtocol() & (1 << 0)) != 0) {
            result = miSLan.unInstallApk(info, packName);
        }
        if ((info.getProtocol() & (1 << 1)) != 0) {
            result = mDlna.unInstallApk(info, packName);
        }

        Log.d(TAG, "unInstallApk() end");

        return result;
    }

    /**
     * 启动iSLan
     * 
     * @param callback
     *            回调
     * @return 是否启动成功
     */
    private boolean _startiSLan(ProtocolCallback callback, InfoCallback infoCallback) {
        // Creates a new engine on each call and stores it in the shared static field before
        // starting it.
        Log.d(TAG, "_startiSLan() start");

        boolean result = false;

        try {
            // The field is assigned before start, so if start returns false or throws, it still
            // holds the engine and the stop called from start can shut it down. If the constructor
            // itself throws, the field keeps its earlier value.
            miSLan = new iSLan();
            result = miSLan.start(mContext, callback, infoCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "_startiSLan() end");

        return result;
    }

    /**
     * 停止iSLan
     */
    private void _stopiSLan() {
        Log.d(TAG, "_stopiSLan() start");

        if (miSLan != null) {
            miSLan.stop();
            // Cleared after stop so that later dispatch and discovery calls see the engine as gone
            // and a second stop does nothing.
            miSLan = null;
        }

        Log.d(TAG, "_stopiSLan() end");
    }

    /**
     * 启动Dlna
     * 
     * @param callback
     *            回调
     * @return 是否启动成功
     */
    private boolean _startDlna(ProtocolCallback callback, InfoCallback infoCallback) {
        Log.d(TAG, "_startDlna() start");

        boolean result = false;

        try {
            // Mirrors _startiSLan for the DLNA engine, with the same assign-then-start order and
            // the same exception handling.
            mDlna = new Dlna();
            result = mDlna.start(mContext, callback, infoCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "_startDlna() end");

        return result;
    }

    /**
     * 停止Dlna
     */
    private void _stopDlna() {
        Log.d(TAG, "_stopDlna() start");

        if (mDlna != null) {
            mDlna.stop();
            // Cleared for the same reason as in _stopiSLan, so deviceDiscovery no longer reaches
            // DLNA.
            mDlna = null;
        }

        Log.d(TAG, "_stopDlna() end");
    }

    /**
     * 启动AirPlay
     * 
     * @param callback
     *            回调
     * @return 是否启动成功
     */
    private boolean _startAirPlay(ProtocolCallback callback, InfoCallback infoCallback) {
        Log.d(TAG, "_startAirPlay() start");

        boolean result = false;

        Log.d(TAG, "_startAirPlay() end");

        return result;
    }

    /**
     * 停止AirPlay
     */
    private void _stopAirPlay() {
        Log.d(TAG, "_stopAirPlay() start");

        Log.d(TAG, "_stopAirPlay() end");
    }

    /**
     * 启动Wimo
     * 
     * @param callback
     *            回调
     * @param infoCallback
     *            infoCallback
     * @return 是否启动成功
     */
    private boolean _startWimo(ProtocolCallback callback, InfoCallback infoCallback) {
        Log.d(TAG, "_startWimo() start");

        boolean result = false;

        Log.d(TAG, "_startWimo() end");

        return result;
    }

    /**
     * 停止Wimo
     */
    private void _stopWimo() {
        Log.d(TAG, "_stopWimo() start");

        Log.d(TAG, "_stopWimo() end");
    }
}
