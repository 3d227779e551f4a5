/*
 * Adapts the generic Protocol contract to DLNA by forwarding each operation to the
 * DlnaControlClient singleton, or, for lifecycle on the server side, to the DlnaControlServer
 * singleton. start picks the side from the device description's role (1 binds the client, 0 binds
 * the server) and stop undoes that binding, so stop relies on the inherited mContext and
 * mInfoCallback that start leaves behind. Most per-device calls recover the Cling Device held in
 * DeviceInfo.getExt(), check it and their arguments, and return the client's boolean, or false
 * when a check fails. connect and disconnect are the only calls run on a new thread, so their true
 * result means only that the work was started.
 */
package com.zalritix.android.mtpi.protocol.dlna;

import android.content.Context;
import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.info.InfoCallback;
import com.zalritix.android.mtpi.protocol.Protocol;
import com.zalritix.android.mtpi.protocol.ProtocolCallback;
import com.zalritix.android.mtpi.protocol.dlna.cling.DlnaControlClient;
import com.zalritix.android.mtpi.protocol.dlna.cling.DlnaControlServer;

import org.teleal.cling.model.meta.Device;

/**
 * Holds no device state of its own: each call gets its target from the DeviceInfo it is given,
 * which must carry a Cling Device in its ext slot, and the rest comes from the fields inherited
 * from Protocol.
 */
public class Dlna extends Protocol {

    private static final String TAG = Dlna.class.getSimpleName();

    /**
     * Does no setup beyond logging; everything the class needs is supplied later through start.
     */
    public Dlna() {
        Log.d(TAG, "Dlna() start");

        Log.d(TAG, "Dlna() end");
    }

    @Override
    public boolean start(Context context, ProtocolCallback protocolCallback, InfoCallback infoCallback) {

        Log.d(TAG, "start() start");

        // The base class runs first, and the role checks below dereference mInfoCallback and its
        // device description without a null test, so they depend on both being usable once
        // super.start returns true.
        boolean result = super.start(context, protocolCallback, infoCallback);

        if (result) {

            // Role 1 binds the client service and that bind's outcome becomes the return value;
            // role 0 binds the server service while the result stays whatever super.start
            // returned; any other role binds nothing and still returns true.
            if (mInfoCallback.getDeviceDescription().getRole() == 1) {
                // 客户端首先需要绑定服务端的服务
                result = DlnaControlClient.getInstance().bindService(context, mProtocolCallback);
                if (!result) {
                    Log.e(TAG, "start(): DlnaControlClient.getInstance().bindService() failed!");
                }

            } else if (mInfoCallback.getDeviceDescription().getRole() == 0) {
                // 服务端只要把服务开启即可
                DlnaControlServer.getInstance().setProtocolCallback(protocolCallback);
                // The server singleton receives the callbacks passed to this call, not the
                // inherited fields, and both are set before it is bound.
                DlnaControlServer.getInstance().setInfoCallback(infoCallback);
                DlnaControlServer.getInstance().bindService(context);
            }

        } else {
            Log.e(TAG, "start() error, result is false ");
        }

        Log.d(TAG, "start() end");

        return result;
    }

    @Override
    public void stop() {

        Log.d(TAG, "stop() start");

        // Without a context neither side can be unbound, so a stop before any successful start
        // only logs. Each side is unbound before its service is stopped, mirroring the bind done
        // in start; the role is read again from mInfoCallback, so it must still match the role
        // start saw or the wrong side, or none, is torn down.
        if (mContext != null) {
            if (mInfoCallback.getDeviceDescription().getRole() == 1) {
                DlnaControlClient.getInstance().unBindService(mContext);
                DlnaControlClient.getInstance().stopService(mContext);

            } else if (mInfoCallback.getDeviceDescription().getRole() == 0) {
                DlnaControlServer.getInstance().unBindService(mContext);
                DlnaControlServer.getInstance().stopService(mContext);
            }
        } else {
            Log.d(TAG, "stop error,mContext is null.");
        }

        Log.d(TAG, "stop() end");
    }

    @Override
    public boolean deviceDiscovery() {

        Log.d(TAG, "deviceDiscovery() start");

        boolean result = false;
        // Discovery always goes through the client singleton, whatever role start chose, and its
        // boolean is returned as is.
        result = DlnaControlClient.getInstance().searchDlanDevice();

        Log.d(TAG, "deviceDiscovery() end");

        return result;
    }

    @Override
    public boolean deviceDiscoveryEcho(DeviceInfo info, DeviceDescription description) {

        Log.d(TAG, "deviceDiscoveryEcho() start");

        // Discovery replies need no action in this adapter; the call always reports false.
        boolean result = false;
        Log.d(TAG, "deviceDiscoveryEcho() end");
        return result;
    }

    @Override
    public boolean connect(final DeviceInfo info, final String name, final String password) {
        Log.d(TAG, "connect() start");
        boolean result = false;
        // Only info and name are required; password may be null and is passed on as is. The Device
        // lookup and the connect run on a new thread after a 10 ms sleep, so this returns true as
        // soon as the thread is started, and a connect that fails or throws is only logged or
        // printed, never reported through the return value.
        if (info != null && name != null) {
            new Thread() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(10);
                        // getExt must hold a Cling Device; any other type throws
                        // ClassCastException, which the broad catch below swallows along with
                        // everything else, so the caller sees nothing.
                        Device device = (Device) info.getExt();
                        if (device != null) {
                            DlnaControlClient.getInstance().connect(device, name, password);
                        } else {
                            Log.e(TAG, "connect(): get ext failed!");
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }.start();

            result = true;
        } else {
            Log.e(TAG, "connect() info or name is null!");
        }

        Log.d(TAG, "connect() end");

        return result;
    }

    @Override
    public boolean connectEcho(DeviceInfo info, boolean result, String host) {

        Log.d(TAG, "connectEcho() start");
        // Connect replies need no action here; the call always reports false.
        boolean bResult = false;
        Log.d(TAG, "connectEcho() end");
        return bResult;
    }

    @Override
    public boolean disconnect(final DeviceInfo info) {
        Log.d(TAG, "disconnect() start");
        boolean result = false;

        // As with connect, the work runs on a new thread after a 10 ms sleep and the true result
        // only means the thread was started.
        if (info != null) {
            new Thread() {

                public void run() {
                    try {
                        Thread.sleep(10);
                        Device device = (Device) info.getExt();
                        if (device != null) {
                            DlnaControlClient.getInstance().disconnect(device);
                            // After the client disconnects, info's name and ID are refreshed from
                            // the device's friendly name and identity, so onDisconnect reports the
                            // device as the UPnP layer describes it. The callback fires on the
                            // worker thread, and not at all when ext is null or any earlier step
                            // throws.
                            info.setName(device.getDetails().getFriendlyName());
                            info.setDeviceID(device.getIdentity().toString());
                            mProtocolCallback.onDisconnect(info);
                        } else {
                            Log.e(TAG, "disconnect(): get ext failed!");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }.start();

            result = true;
        } else {
            Log.e(TAG, "disconnect(): info null!");
        }

        Log.d(TAG, "disconnect() end");

        return result;
    }

    @Override
    public boolean key(DeviceInfo info, int keyValue) {
        Log.d(TAG, "key() start");
        boolean result = false;

        // Unlike connect, this and the other control calls run synchronously on the caller's
        // thread, and a getExt value that is not a Device throws ClassCastException straight to
        // the caller instead of returning false.
        if (info != null) {
            Device device = (Device) info.getExt();
            if (device != null) {
                result = DlnaControlClient.getInstance().key(device, keyValue);
            } else {
                Log.e(TAG, "key() device is null");
            }
        } else {
            Log.e(TAG, "key(): info null!");
        }

        Log.d(TAG, "key() end");
        return result;
    }

    @Override
    public boolean touch(DeviceInfo info, int touchValue, double x, double y) {
        Log.d(TAG, "touch() start");

        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();
            if (device != null) {
                // The touch code and both coordinates pass through unchanged; no range is checked
                // here.
                result = DlnaControlClient.getInstance().touch(device, touchValue, x, y);
            } else {
                Log.e(TAG, "touch() device is null");
            }
        } else {
            Log.e(TAG, "touch(): info null!");
        }

        Log.d(TAG, "touch() end");
        return result;
    }

    @Override
    public boolean sensor(DeviceInfo info, int type, double x, double y, double z) {
        Log.d(TAG, "sensor() start");
        boolean result = false;
        if (info != null) {
            Device device = (Device) info.getExt();
            if (device != null) {
                // The sensor type and all three axis values pass through unchanged, with no range
                // check.
                result = DlnaControlClient.getInstance().sensor(device, type, x, y, z);
            } else {
                Log.e(TAG, "sensor() device is null");
            }
        } else {
            Log.e(TAG, "sensor() info is null");
        }

        Log.d(TAG, "sensor() end");
        return result;
    }

    @Override
    public boolean screenSnap(DeviceInfo info) {
        Log.d(TAG, "screenSnap() start");

        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();
            if (device != null) {
                result = DlnaControlClient.getInstance().screenSnap(device);
            } else {
                Log.e(TAG, "screenSnap() device is null");
            }
        } else {
            Log.e(TAG, "screenSnap(): info null!");
        }

        Log.d(TAG, "screenSnap() end");
        return result;
    }

    @Override
    public boolean screenSnapEcho(DeviceInfo info, String uri) {
        Log.d(TAG, "screenSnapEcho() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();
            if (device != null) {
                // The uri is forwarded even when null or empty; only info and the device are
                // checked.
                result = DlnaControlClient.getInstance().screenSnapEcho(device, uri);
            } else {
                Log.d(TAG, "screenSnapEcho error,device is null.");
            }
        } else {
            Log.e(TAG, "screenSnapEcho info is null");
        }

        Log.d(TAG, "screenSnapEcho() end");
        return result;
    }

    @Override
    public boolean showPix(DeviceInfo info, String url, boolean bShow) {
        Log.d(TAG, "showPix() start ");

        boolean result = false;
        Log.d(TAG, "showPix  url ==== " + url);
        Log.d(TAG, "showPix  info == " + info);

        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null && url != null && url.length() > 0) {

                String metaData = DlnaControlClient.getInstance().getMetaData(url, "", "image/*");
                Log.d(TAG, "metaData = " + metaData);

                result = DlnaControlClient.getInstance().showMultiMedia(0, device, url, metaData);
            } else {
                Log.e(TAG, "showPix() device and url null");
            }
        } else {
            Log.e(TAG, "showPix(): info null!");
        }

        Log.d(TAG, "showPix() end ");
        return result;
    }

    @Override
    public boolean addShowPix(DeviceInfo info, String url, boolean bShow) {
        Log.d(TAG, "addShowPix() start");

        boolean result = false;
        Log.d(TAG, "addShowPix  url ==== " + url);
        Log.d(TAG, "addShowPix  info ==== " + info);
        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null && url != null && url.length() > 0) {
                String metaData = DlnaControlClient.getInstance().getMetaData(url, "", "image/*");
                // Same checks and metadata as showPix, but the url goes to setNextUri instead of
                // showMultiMedia.
                result = DlnaControlClient.getInstance().setNextUri(0, device, url, metaData);
            } else {
                Log.e(TAG, "addShowPix() device and pack null!");
            }
        } else {
            Log.e(TAG, "addShowPix() info is null");
        }

        Log.d(TAG, "addShowPix() end");
        return result;
    }

    @Override
    public boolean showVideo(DeviceInfo info, String url, String title, int time, boolean bShow) {
        Log.d(TAG, "showVideo() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null && url != null && url.length() > 0) {

                String metaData = DlnaControlClient.getInstance().getMetaData(url, title, "video/*");
                Log.d(TAG, "showVideo() metaData = " + metaData);
                result = DlnaControlClient.getInstance().showMultiMedia(0, device, url, metaData);
            } else {
                Log.e(TAG, "showVideo() device and url null ");
            }
        } else {
            Log.e(TAG, "showVideo(): info null!");
        }

        Log.d(TAG, "showVideo() end");
        return result;
    }

    @Override
    public boolean addShowVideo(DeviceInfo info, String url, String title, int time, boolean bShow) {
        Log.d(TAG, "addShowVideo() start");

        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null && url != null && url.length() > 0) {
                String metaData = DlnaControlClient.getInstance().getMetaData(url, title, "video/*");
                // Same checks and metadata as showVideo, but handed to setNextUri instead of
                // showMultiMedia.
                result = DlnaControlClient.getInstance().setNextUri(0, device, url, metaData);
            } else {
                Log.e(TAG, "addShowVideo() device and pack null!");
            }
        } else {
            Log.e(TAG, "addShowVideo() info is null");
        }

        Log.d(TAG, "addShowVideo() end");

        return result;
    }

    @Override
    public boolean showVideoEcho(DeviceInfo info, String name, int time) {
        Log.d(TAG, "showVideoEcho() start");
        // Nothing is sent to the device and the call always reports true, unlike showAudioEcho,
        // which always reports false.
        boolean result = true;

        Log.d(TAG, "showVideoEcho() end");
        return result;
    }

    @Override
    public boolean showAudio(DeviceInfo info, String url, String title, String singer, String album, int time,
            boolean bShow) {
        Log.d(TAG, "showAudio() start");

        boolean result = false;

        // Only the url, the title and this MIME type reach the metadata built below.
        String mimeType = "audio/*";

        Log.d(TAG, "info = " + info);

        if (info != null) {
            Device device = (Device) info.getExt();
            Log.d(TAG, "device = " + device);
            if (device != null && url != null && url.length() > 0) {

                String metaData = DlnaControlClient.getInstance().getMetaData(url, title, mimeType);
                Log.d(TAG, "showAudio() metaData = " + metaData);

                result = DlnaControlClient.getInstance().showMultiMedia(0, device, url, metaData);
                Log.d(TAG, "result = " + result);
            } else {
                Log.e(TAG, "showAudio() device and url null");
            }
        } else {
            Log.e(TAG, "showAudio(): info null!");
        }

        Log.d(TAG, "showAudio() end");
        return result;
    }

    @Override
    public boolean addShowAudio(DeviceInfo info, String url, String title, String singer, String album, int time,
            boolean bShow) {
        Log.d(TAG, "addShowAudio() start");

        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null && url != null && url.length() > 0) {
                String metaData = DlnaControlClient.getInstance().getMetaData(url, "", "audio/*");
                result = DlnaControlClient.getInstance().setNextUri(0, device, url, metaData);
            } else {
                Log.e(TAG, "addShowAudio() device and pack null!");
            }
        } else {
            Log.e(TAG, "addShowAudio() info is null");
        }

        Log.d(TAG, "addShowAudio() end");
        return result;
    }

    @Override
    public boolean showAudioEcho(DeviceInfo info, String name, int time) {
        Log.d(TAG, "showAudioEcho() start");
        // Nothing is forwarded and the call always reports false.
        boolean result = false;

        Log.d(TAG, "showAudioEcho() end");
        return result;
    }

    @Override
    public boolean playStart(DeviceInfo info) {
        Log.d(TAG, "playStart() start");
        boolean result = false;

        Log.d(TAG, "info = " + info);
        if (info != null) {
            Device device = (Device) info.getExt();
            Log.d(TAG, "device = " + device);
            if (device != null) {
                // Both leading arguments are fixed, so the call takes no per-call options beyond
                // the device.
                result = DlnaControlClient.getInstance().playStart(0, device, "1");
                Log.d(TAG, "result = " + result);
            } else {
                Log.e(TAG, "device is null");
            }
        } else {
            Log.e(TAG, "playStart(): info null!");
        }

        Log.d(TAG, "playStart() end");
        return result;
    }

    @Override
    public boolean playPause(DeviceInfo info) {
        Log.d(TAG, "playPause() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null) {
                // Pause, stop, next and previous share one shape: a checked Device lookup and a
                // single client call whose boolean is returned as is, or false when info or its
                // device is missing.
                result = DlnaControlClient.getInstance().sendPause(device);
            } else {
                Log.e(TAG, "playPause() device is null");
            }
        } else {
            Log.e(TAG, "playPause() : info is null!");
        }

        Log.d(TAG, "playPause() end");

        return result;
    }

    @Override
    public boolean playStop(DeviceInfo info) {
        Log.d(TAG, "playStop() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null) {
                result = DlnaControlClient.getInstance().sendStop(device);
            } else {
                Log.e(TAG, "playStop() device is null");
            }
        } else {
            Log.e(TAG, "playStop() : info is null!");
        }

        Log.d(TAG, "playStop() end");
        return result;
    }

    @Override
    public boolean playNext(DeviceInfo info) {
        Log.d(TAG, "playNext() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null) {
                result = DlnaControlClient.getInstance().sendNext(device);
            } else {
                Log.e(TAG, "playNext() device is null");
            }
        } else {
            Log.e(TAG, "playNext() info is null");
        }

        Log.d(TAG, "playNext() start");

        return result;
    }

    @Override
    public boolean playPrevious(DeviceInfo info) {
        Log.d(TAG, "playPrevious() start");

        boolean result = false;
        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null) {
                result = DlnaControlClient.getInstance().sendPrevious(device);
            } else {
                Log.e(TAG, "playPrevious() device is null");
            }
        } else {
            Log.e(TAG, "playPrevious() info is null");
        }

        Log.d(TAG, "playPrevious() start");

        return result;
    }

    @Override
    public boolean playSeek(DeviceInfo info, int time) {
        Log.d(TAG, "playSeek() start");
        boolean result = false;

        if (info != null) {
            // The seek time is sent as its decimal text, e.g. 90 becomes "90"; no unit conversion
            // or range check happens here, so negative values pass through too.
            String tmpTime = String.valueOf(time);
            Device device = (Device) info.getExt();

            if (device != null) {
                result = DlnaControlClient.getInstance().sendSeek(device, tmpTime);
            } else {
                Log.e(TAG, "playSeek() device is null");
            }
        } else {
            Log.e(TAG, "playSeek(): info null!");
        }

        Log.d(TAG, "playSeek() end");
        return result;
    }

    @Override
    public boolean getSeek(DeviceInfo info) {
        Log.d(TAG, "getSeek() start");

        boolean result = false;
        if (info != null) {
            // The whole DeviceInfo is passed, so this method neither extracts nor requires a
            // Device in ext.
            result = DlnaControlClient.getInstance().getSeek(info);
        } else {
            Log.e(TAG, "getSeek() info is null");
        }

        Log.d(TAG, "getSeek() end");
        return result;
    }

    @Override
    public boolean getSeekEcho(DeviceInfo info, int currentTime) {
        Log.d(TAG, "getSeekEcho() start");

        boolean result = false;
        if (info != null) {
            Device device = (Device) info.getExt();
            if (device != null) {
                // currentTime is forwarded unchanged along with the checked device.
                result = DlnaControlClient.getInstance().getSeekEcho(device, currentTime);

            } else {
                Log.d(TAG, "getSeekEcho error,device is null.");
            }
        } else {
            Log.e(TAG, "getSeekEcho info is null");
        }

        Log.d(TAG, "getSeekEcho() end");
        return result;
    }

    @Override
    public boolean getPlayerState(DeviceInfo info) {
        Log.d(TAG, "getPlayerState() start");

        boolean result = false;
        if (info != null) {
            // As with getSeek, the DeviceInfo itself is passed, so no Device lookup happens here.
            result = DlnaControlClient.getInstance().getMediaState(info);
        } else {
            Log.e(TAG, "getPlayerState() info is null");
        }

        Log.d(TAG, "getPlayerState() end");
        return result;
    }

    @Override
    public boolean getPlayerStateEcho(DeviceInfo info, int state) {
        Log.d(TAG, "getPlayerStateEcho() start");

        Log.d(TAG, "getPlayerStateEcho() end");
        // Nothing is forwarded and the call always reports false.
        return false;
    }

    @Override
    public boolean setDesktop(DeviceInfo info, String url) {
        Log.d(TAG, "setDesktop() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();

            // Like the media calls, an empty url is rejected the same way as a null one.
            if (device != null && url != null && url.length() > 0) {
                result = DlnaControlClient.getInstance().setDesktop(device, url);
            } else {
                Log.d(TAG, "setDesktop error,device and url null.");
            }
        } else {
            Log.e(TAG, "setDesktop info is null");
        }

        Log.d(TAG, "setDesktop() end");
        return result;
    }

    @Override
    public boolean getAppList(DeviceInfo info) {
        Log.d(TAG, "getAppList() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();
            if (device != null) {
                // Returns the client's result for the request; a missing device returns false
                // after a debug log.
                result = DlnaControlClient.getInstance().getAppList(device);
            } else {
                Log.d(TAG, "getAppList error,device is null.");
            }
        } else {
            Log.e(TAG, "getAppList info is null");
        }

        Log.d(TAG, "getAppList() end");
        return result;
    }

    @Override
    public boolean getAppListEcho(DeviceInfo info, String data) {

        Log.d(TAG, "getAppListEcho() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();
            if (device != null) {
                // data is forwarded unchecked, null included; only info and the device are
                // validated.
                result = DlnaControlClient.getInstance().getAppListEcho(device, data);

            } else {
                Log.d(TAG, "getAppListEcho error,device is null.");
            }
        } else {
            Log.e(TAG, "getAppListEcho info is null");
        }

        Log.d(TAG, "getAppListEcho() end");
        return result;
    }

    @Override
    public boolean startApp(DeviceInfo info, String pack) {

        Log.d(TAG, "startApp() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();
            // pack must be non-null but may be empty; an empty string goes to the client as is.
            if (device != null && pack != null) {
                result = DlnaControlClient.getInstance().startApp(device, pack);
            } else {
                Log.d(TAG, "startApp error,device and pack null.");
            }
        } else {
            Log.d(TAG, "startApp info is null");
        }

        Log.d(TAG, "startApp() end");
        return result;
    }

    @Override
    public boolean stopApp(DeviceInfo info, String pack) {
        Log.d(TAG, "stopApp() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();

            // Same rule as startApp: a null pack is rejected, an empty one is passed through.
            if (device != null && pack != null) {
                result = DlnaControlClient.getInstance().stopApp(device, pack);
            } else {
                Log.e(TAG, "stopApp() device and pack null!");
            }
        } else {
            Log.e(TAG, "stopApp() info is null");
        }

        Log.d(TAG, "stopApp() end");
        return result;
    }

    @Override
    public boolean closeAllWindow(DeviceInfo info) {

        Log.d(TAG, "closeAllWindow() start");
        boolean result = false;
        if (info != null) {
            Device device = (Device) info.getExt();

            // A null device returns false without any log line, unlike the other per-device calls.
            if (device != null) {
                result = DlnaControlClient.getInstance().closeWindow(device);
            }
        } else {
            Log.e(TAG, "stopApp() info is null");
        }
        Log.d(TAG, "closeAllWindow() end");
        return result;
    }

    @Override
    public boolean setRotation(DeviceInfo info, int angle) {
        Log.d(TAG, "setRotation() start");
        boolean result = false;
        if (info != null) {
            Device device = (Device) info.getExt();
            if (device != null) {
                // The angle is passed on unchanged; no set of allowed values is enforced here.
                result = DlnaControlClient.getInstance().setRotation(device, angle);
            } else {
                Log.e(TAG, "setRotation() device is null");
            }
        } else {
            Log.e(TAG, "setRotation(): info null!");

        }

        Log.d(TAG, "setRotation() end");
        return result;
    }

    @Override
    public boolean downLoadApk(DeviceInfo info, String url) {
        Log.d(TAG, "downLoadApk() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null) {
                // url is not checked for null or empty here, unlike setDesktop and the media
                // calls.
                result = DlnaControlClient.getInstance().downLoadApk(device, url);
            } else {
                Log.e(TAG, "downLoadApk() device is null");
            }
        } else {
            Log.e(TAG, "downLoadApk(): info null!");
        }

        Log.d(TAG, "downLoadApk() end");
        return result;
    }

    @Override
    public boolean unInstallApk(DeviceInfo info,String packName){
        Log.d(TAG, "unInstallApk() start");
        boolean result = false;

        if (info != null) {
            Device device = (Device) info.getExt();

            if (device != null) {
                // packName is not checked for null, unlike startApp and stopApp.
                result = DlnaControlClient.getInstance().unInstallApk(device, packName);
            } else {
                Log.e(TAG, "unInstallApk() device is null");
            }
        } else {
            Log.e(TAG, "unInstallApk(): info null!");
        }

        Log.d(TAG, "unInstallApk() end");
        return result;
    }
    
}
