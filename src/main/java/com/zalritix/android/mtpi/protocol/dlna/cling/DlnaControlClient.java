/*
 * Drives UPnP media renderers and a custom ExpandService through the Cling AndroidUpnpService.
 * bindService binds that service and starts a heartbeat thread, and onServiceConnected attaches a
 * registry listener that reports found or lost devices to the ProtocolCallback as DeviceInfo
 * objects. Command methods look up AVTransport or ExpandService on a Device, wrap the call in a
 * Cling action callback and queue it on the control point; they return true once it is queued, and
 * replies arrive later in anonymous callbacks. connect stores the target service in sService and
 * the server IP in the heartbeat thread, and heartBeat keeps that IP refreshed.
 */
package com.zalritix.android.mtpi.protocol.dlna.cling;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.info.InfoCallback;
import com.zalritix.android.mtpi.protocol.ProtocolCallback;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.CloseWindow;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.ConnectEcho;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.DisConnect;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.DownLoadApk;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.GetAppList;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.GetAppListEcho;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.GetSeekEcho;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.HeartBeat;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.Key;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.Next;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.Previous;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.ScreenSnap;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.ScreenSnapEcho;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.Sensor;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.SetDeskTop;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.SetNextAVTransportURI;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.SetRotation;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.StartApp;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.StopApp;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.Touch;
import com.zalritix.android.mtpi.protocol.dlna.cling.callback.UnInstallApk;
import com.zalritix.android.mtpi.protocol.islan.udp.socket.HeartbeatThread;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.UDAServiceId;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;
import org.teleal.cling.support.avtransport.callback.GetPositionInfo;
import org.teleal.cling.support.avtransport.callback.GetTransportInfo;
import org.teleal.cling.support.avtransport.callback.Pause;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.Seek;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;
import org.teleal.cling.support.avtransport.callback.Stop;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

/**
 * Single shared client: the service binder, callback, heartbeat thread, connected service and last
 * media name are each held once and used by every caller of getInstance.
 */
public class DlnaControlClient {
    private static final String TAG = DlnaControlClient.class.getSimpleName();
    /**
     * Created eagerly when the class loads; getInstance hands out this same object.
     */
    private static DlnaControlClient dlnaControlClient = new DlnaControlClient();

    protected static final String DEF_ZH_PATTERN = "[\u4e00-\u9fa5]+"; // 中文unicode取值范围
    /**
     * Passed with HEARTBEAT_MAX to startThread in bindService; how the two numbers are used is
     * decided inside HeartbeatThread.
     */
    protected static final int HEARTBEAT_INTERVAL = 10000;
    protected static final int HEARTBEAT_MAX = 10;
    private InfoCallback mInfoCallback;

    /**
     * Set by bindService and used by the echoes below; only the registry listener checks it for
     * null, so bindService must run before any reply can arrive.
     */
    private ProtocolCallback mProtocolCallback;

    /**
     * Standard UPnP AVTransport service, looked up on a Device by the playback methods:
     * showMultiMedia, playStart, pause, stop, next, previous, seek, the position and state
     * queries, and setNextUri.
     */
    private static final ServiceId avTransportServiceId = new UDAServiceId("AVTransport");
    /**
     * Custom service id used by the remote-control, app and screen methods; connect also keeps the
     * service it finds in sService for heartbeats.
     */
    private static final ServiceId expandServiceId = new UDAServiceId("ExpandService");

    /**
     * Receives the asynchronous result of bindService; until onServiceConnected runs, upnpService
     * is null, and every command ends in its catch block and returns false.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected() start");
            upnpService = (AndroidUpnpService) service;
            if (upnpService != null) {
                // The listener can only be attached once the registry is reachable, so discovery
                // reports start from here; a new listener is added on each connection.
                upnpService.getRegistry().addListener(createRegistryListener());
            } else {
                Log.d(TAG, "onServiceConnected() : upnpService is null ");
            }
            Log.d(TAG, "onServiceConnected() end");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // After the service goes away, commands fail with false again until the next
            // connection sets the field.
            upnpService = null;
        }
    };

    private AndroidUpnpService upnpService = null;
    /**
     * Name last given to getMetaData; getSeek sends it together with the track duration through
     * onShowVideoEcho.
     */
    private String strMediaFileName = null;

    public static DlnaControlClient getInstance() {
        Log.d(TAG, "getInstance() start ");
        if (dlnaControlClient == null) {
            dlnaControlClient = new DlnaControlClient();
        }
        Log.d(TAG, "getInstance() end ");
        return dlnaControlClient;
    }

    private String mDeviceId = null;

    /**
     * Stores the callback, asks Android to bind the Cling service (creating it if needed) and
     * starts a fresh heartbeat thread. The bind completes asynchronously, so true only means the
     * call did not throw; the boolean that Context.bindService returns is not examined. Each call
     * creates and starts another HeartbeatThread and overwrites mClientHeartbeat.
     */
    public boolean bindService(Context context, ProtocolCallback protocolCallback) {
        Log.d(TAG, "bindService() start ");
        boolean result = true;
        mProtocolCallback = protocolCallback;
        try {
            context.bindService(new Intent(context, AndroidUpnpServiceImpl.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
            result = true;
        } catch (Exception e) {
            Log.d(TAG, "bindService error.", e);
            result = false;
        }
        // For each server IP the thread tracks, _heartbeat sends one heartBeat action and _timeout
        // reports that IP as disconnected. connect and the heartBeat reply feed it IPs through
        // removeAll, add and reset.
        mClientHeartbeat = new HeartbeatThread() {

            @Override
            protected void _heartbeat(final String ip) {
                Log.d("HeartbeatThread", "_heartbeat() start server ip =" + ip);
                if (ip != null) {
                    // The action goes to sService, the service stored by connect, whatever ip is;
                    // a false result only means it could not be queued.
                    boolean result = heartBeat();
                    Log.d("HeartbeatThread", "heartBeat(info) result = " + result);
                }
            }

            @Override
            protected void _timeout(final String ip) {
                Log.d("HeartbeatThread", "_timeout() server start ip = " + ip);
                if (ip != null) {
                    // Builds a minimal DeviceInfo holding just the IP and protocol code 2, the
                    // same code deviceAdded uses, so the receiver can match it to the discovered
                    // device.
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setIp(ip);
                    deviceInfo.setProtocol(2);
                    mProtocolCallback.onDisconnect(deviceInfo);
                }
                Log.d("HeartbeatThread", "_timeout() client end");
            }

        };
        // Started even when binding threw, so heartbeats run regardless of the binding result.
        mClientHeartbeat.startThread(HEARTBEAT_MAX, HEARTBEAT_INTERVAL);
        Log.d(TAG, "bindService() end ");
        return result;
    }

    /**
     * Unbinds only; the heartbeat thread keeps running until stopService. Android throws
     * IllegalArgumentException if the connection is not currently bound, and this method does not
     * catch it.
     */
    public void unBindService(Context context) {
        Log.d(TAG, "unBindService() start ");

        context.unbindService(serviceConnection);

        Log.d(TAG, "unBindService() end ");
    }

    /**
     * Created by bindService, stopped and cleared by stopService; the connect and heartBeat
     * replies write server IPs into it.
     */
    protected HeartbeatThread mClientHeartbeat = null;

    /**
     * Stops the heartbeat first and clears the field, then stops the Cling service; a later
     * bindService is needed to get heartbeats again.
     */
    public void stopService(Context context) {
        Log.d(TAG, "stopService() start ");
        if (mClientHeartbeat != null) {
            mClientHeartbeat.stopThread();
            mClientHeartbeat = null;
        }

        // Under Android's rules, a service that is still bound keeps running until it is also
        // unbound.
        context.stopService(new Intent(context, AndroidUpnpServiceImpl.class));
        Log.d(TAG, "stopService() end ");
    }

    /**
     * Returns true once a search has been sent; found devices come later through the registry
     * listener.
     */
    public boolean searchDlanDevice() {
        Log.d(TAG, "searchDlanDevice() start");
        boolean result = true;
        try {
            if (upnpService != null) {
                // Dropping the known remote devices first makes the registry treat each answer to
                // this search as new, so each responding device is reported again through
                // deviceAdded.
                upnpService.getRegistry().removeAllRemoteDevices();
                // Sends the library's default multicast search and returns without waiting for
                // answers.
                upnpService.getControlPoint().search();
                result = true;
            } else {
                Log.d(TAG, "searchDlanDevice() search device error,upnpService is null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "searchDlanDevice error ", e);
            result = false;
        }

        Log.d(TAG, "searchDlanDevice() end");
        return result;
    }

    /**
     * Translates Cling registry events into ProtocolCallback calls: additions become
     * onDeviceDiscoveryEcho, while removals and failed discoveries become onDisconnect.
     */
    protected RegistryListener createRegistryListener() {
        Log.d(TAG, "createRegistryListener() start ");
        return new DefaultRegistryListener() {

            // Builds the DeviceInfo handed to the callback: name, ID and IP come from the device
            // description, and the Cling Device itself rides along in ext.
            public void deviceAdded(Device device) {
                DeviceInfo deviceInfo = new DeviceInfo();
                String deviceName = device.getDetails().getFriendlyName();
                try {
                    // Reinterprets the friendly name by turning its chars back into ISO-8859-1
                    // bytes and decoding them as UTF-8, which restores UTF-8 text that was read as
                    // Latin-1. For example, 'é' sent as bytes C3 A9 arrives as 'Ã©' and comes out
                    // as 'é'; ASCII names pass through unchanged.
                    deviceName = new String(deviceName.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The model number is used as the device ID and the model description as its IP
                // address.
                String deviceID = device.getDetails().getModelDetails().getModelNumber();
                String ip = device.getDetails().getModelDetails().getModelDescription();

                // A missing or empty description becomes the fixed text "temp.ip", so setIp never
                // receives null or an empty string here.
                if (ip == null || "".equals(ip)) {
                    ip = "temp.ip";
                }
                Log.d(TAG, "deviceName = " + deviceName + " , deviceID = " + deviceID + " , ip="
                        + ip);
                deviceInfo.setIp(ip);
                // Keeping the Cling Device in ext lets getSeek and getMediaState cast getExt()
                // back to a Device later.
                deviceInfo.setExt(device);
                deviceInfo.setName(deviceName);
                deviceInfo.setDeviceID(deviceID);
                // Protocol code 2 is the same value that _timeout and connect put into their
                // DeviceInfo objects.
                deviceInfo.setProtocol(2);
                Log.d(TAG, "createRegistryListener() end ");
                if (mProtocolCallback != null) {
                    mProtocolCallback.onDeviceDiscoveryEcho(deviceInfo);
                    Log.d(TAG, "DeviceType = " + device.getType() + " ,DeviceName = " + deviceName);
                } else {
                    Log.d(TAG, "deviceAdded error , protocolCallback is null.");
                }
            }

            // Same extraction as deviceAdded, including the name re-decoding and the "temp.ip"
            // rule, but the result is reported through onDisconnect.
            public void deviceRemoved(Device device) {
                DeviceInfo deviceInfo = new DeviceInfo();
                String deviceName = device.getDetails().getFriendlyName();
                try {
                    deviceName = new String(deviceName.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String deviceID = device.getDetails().getModelDetails().getModelNumber();
                String ip = device.getDetails().getModelDetails().getModelDescription();
                if (ip == null || "".equals(ip)) {
                    ip = "temp.ip";
                }
                Log.d(TAG, "deviceName = " + deviceName + " , deviceID = " + deviceID + " , ip="
                        + ip);
                deviceInfo.setIp(ip);
                deviceInfo.setExt(device);
                deviceInfo.setName(deviceName);
                deviceInfo.setDeviceID(deviceID);
                deviceInfo.setProtocol(2);
                if (mProtocolCallback != null) {
                    mProtocolCallback.onDisconnect(deviceInfo);
                    Log.d(TAG, "DeviceType = " + device.getType() + " ,DeviceName = " + deviceName);
                } else {
                    Log.d(TAG, "deviceAdded error , protocolCallback is null.");
                }
            }

            // Forwards to the single-argument handler so the add paths share one implementation.
            public void deviceAdded(Registry registry, Device device) {
                deviceAdded(device);
            }

            public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
                deviceAdded(device);
            }

            // A device whose description could not be fetched is reported as disconnected, just
            // like a removed one.
            public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device,
                    Exception ex) {
                deviceRemoved(device);
            }

            public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
                deviceRemoved(device);
            }

            public void deviceRemoved(Registry registry, Device device) {
                deviceRemoved(device);
            }

        };
    }

    /**
     * ExpandService of the last device passed to connect; heartBeat sends to it, so heartbeats
     * keep going to that device even after other devices are discovered.
     */
    protected Service sService = null;

    /**
     * Queues a HeartBeat action on sService and returns true once it is queued. It returns false
     * if connect has not stored a service yet or if the service binder is missing. The reply's
     * ServerIp output refreshes the heartbeat thread.
     */
    public boolean heartBeat() {
        Log.d(TAG, "heartBeat() start ");
        boolean result = true;
        try {
            if (sService != null) {
                HeartBeat cb = new HeartBeat(sService) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "HeartBeat success.");
                        String data = null;
                        try {
                            // Any exception while reading the ServerIp output is logged and leaves
                            // data null.
                            data = (String) invocation.getOutput("ServerIp").getValue();
                        } catch (Exception e2) {
                            Log.d(TAG, "getOutput(AppData) error ", e2);
                        }
                        Log.d(TAG, "data = " + data);
                        // Only a non-empty IP is passed to reset, so an empty or failed read
                        // leaves mClientHeartbeat untouched.
                        if (data != null && !"".equals(data)) {
                            mClientHeartbeat.reset(data);
                        }

                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "HeartBeat failure.");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "HeartBeat error , service is null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "HeartBeat error ", e);
            result = false;
        }
        Log.d(TAG, "heartBeat() end ");
        return result;
    }

    public String getMetaData(final String url, final String name, String type) {
        Log.e(TAG, "getMetaData() start ");

        strMediaFileName = name;
        // The item id, parentID and restricted flag are fixed; the %...% markers are replaced
        // below.
        final String METADATA_TEMPLATE = ""
                + "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"123\" parentID=\"-1\" restricted=\"1\"><upnp:storageMedium>UNKNOWN</upnp:storageMedium>"
                + "<upnp:writeStatus>UNKNOWN</upnp:writeStatus>" + "<dc:title>%title%</dc:title>"
                + "<dc:creator>examplecorp</dc:creator>" + "<upnp:class>%upnpclass%</upnp:class>"
                + "<res protocolInfo=\"http-get:*:%type%:*\">%res%</res></item>"
                + "</DIDL-Lite>";
        String metadata = METADATA_TEMPLATE.replace("%title%", TextUtils.htmlEncode(name))
                .replace("%res%", TextUtils.htmlEncode(url)).replace("%type%", type);
        // The UPnP class is picked by an exact match on the trimmed type. Any other type, such as
        // "video/mp4", leaves the literal %upnpclass% text in the result.
        if (type.trim().equals("image/*")) {
            metadata = metadata.replace("%upnpclass%", "object.item.imageItem");
        } else if (type.trim().equals("video/*")) {
            metadata = metadata.replace("%upnpclass%", "object.item.videoItem");
        } else if (type.trim().equals("audio/*")) {
            metadata = metadata.replace("%upnpclass%", "object.item.audioItem");
        }
        Log.e(TAG, "getMetaData() end ");
        return metadata;
    }

    /**
     * Sends SetAVTransportURI so the renderer loads uri with the given metadata. A null or empty
     * uri, or a device without AVTransport, returns false without sending anything. Playback is
     * started separately by playStart.
     */
    public boolean showMultiMedia(final int instanceId, final Device device, final String uri,
            final String metaData) {
        Log.d(TAG, "showMultiMedia() start ");
        boolean result = true;
        try {
            if (uri != null && uri.length() > 0) {
                Service avTransportService = device.findService(avTransportServiceId);
                if (avTransportService != null) {
                    // instanceId is wrapped as an unsigned 32-bit value; a negative number makes
                    // the wrapper throw, and the catch turns that into false.
                    SetAVTransportURI cb = new SetAVTransportURI(new UnsignedIntegerFourBytes(
                            instanceId), avTransportService, uri, metaData) {

                        @Override
                        public void success(ActionInvocation invocation) {
                            Log.d(TAG, "execute showMultiMedia success.");
                        }

                        @Override
                        public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {
                            Log.d(TAG, "execute showMultiMedia failed.");
                        }

                    };
                    // execute queues the action and returns at once; the success and failure
                    // overrides only log.
                    upnpService.getControlPoint().execute(cb);
                    result = true;
                } else {
                    Log.d(TAG, "error in showMultiMedia , avTransportService in null.");
                    result = false;
                }
            } else {
                Log.d(TAG, "showMultiMedia error, uri is null ");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "showMultiMedia error ", e);
            result = false;
        }
        Log.d(TAG, "showMultiMedia() end ");

        return result;
    }

    /**
     * Blocks the calling thread for 3 seconds, then sends Play with the given speed string. Called
     * on the main thread, it holds that thread for the full 3 seconds. An interrupt during the
     * sleep lands in the catch, so no Play is sent and false is returned.
     */
    public boolean playStart(final int instanceId, final Device device, final String speed) {
        Log.e(TAG, "playStart() start ");
        boolean result = true;
        Service avTransportService = null;
        try {
            Thread.currentThread().sleep(3000);
            avTransportService = device.findService(avTransportServiceId);
            if (avTransportService != null) {

                // speed is passed through as the transport play speed text, for example "1" for
                // normal speed.
                Play cb = new Play(new UnsignedIntegerFourBytes(instanceId), avTransportService,
                        speed) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "execute playStart success.");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "execute playStart failed.");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "playStart service is null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "playStart error ", e);
            result = false;
        }
        Log.e(TAG, "playStart() end");
        return result;
    }

    /**
     * Sends Pause to the library's default transport instance. findService runs before the try, so
     * a null device throws NullPointerException to the caller instead of returning false.
     */
    public boolean sendPause(final Device device) {
        Log.e(TAG, "sendPause() start ");
        boolean result = true;
        final Service avTransportService = device.findService(avTransportServiceId);

        try {
            if (avTransportService != null) {

                Pause cb = new Pause(avTransportService) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "execute sendPause success");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "execute sendPause failure");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "sendPause service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "sendPause error ", e);
            result = false;
        }

        Log.e(TAG, "sendPause() end ");
        return result;
    }

    /**
     * Sends Stop to the device's AVTransport. Unlike sendPause, a null device ends in the catch
     * and returns false.
     */
    public boolean sendStop(final Device device) {
        Log.e(TAG, "sendStop() start ");
        boolean result = true;
        try {
            Service avTransportService = device.findService(avTransportServiceId);
            if (avTransportService != null) {

                Stop cb = new Stop(avTransportService) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "execute sendStop success");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "execute sendStop failure");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "sendStop error , service is null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "sendStop error ", e);
            result = false;
        }
        Log.e(TAG, "sendStop() end ");
        return result;
    }

    /**
     * Sends the Next action through the project's own Next callback; results are handled the same
     * way as in sendStop.
     */
    public boolean sendNext(final Device device) {
        Log.e(TAG, "sendNext() start ");
        boolean result = true;
        try {
            Service avTransportService = device.findService(avTransportServiceId);
            if (avTransportService != null) {

                Next cb = new Next(avTransportService) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "execute sendNext success");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "execute sendNext failure");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "sendNext error , service is null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "sendNext error ", e);
            result = false;
        }
        Log.e(TAG, "sendNext() end ");
        return result;
    }

    /**
     * Previous-track counterpart of sendNext, with the same checks and return values.
     */
    public boolean sendPrevious(final Device device) {
        Log.e(TAG, "sendPrevious() start ");
        boolean result = true;
        try {
            Service avTransportService = device.findService(avTransportServiceId);
            if (avTransportService != null) {

                Previous cb = new Previous(avTransportService) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "execute sendPrevious success");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "execute sendPrevious failure");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "sendPrevious error , service is null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "sendPrevious error ", e);
            result = false;
        }
        Log.e(TAG, "sendPrevious() end ");
        return result;
    }

    /**
     * Seeks to target, a whole number of seconds given as text, which _getVideoTime converts to
     * HH:MM:SS; "3725" becomes "01:02:05". Parsing and findService happen before the try, so a
     * non-numeric target throws NumberFormatException and a null device throws
     * NullPointerException to the caller.
     */
    public boolean sendSeek(final Device device, final String target) {
        Log.e(TAG, "sendSeek() start ");
        boolean result = true;
        String seekTime = _getVideoTime(Integer.parseInt(target));
        Log.d(TAG, "target = " + seekTime);

        final Service avTransportService = device.findService(avTransportServiceId);
        try {
            if (avTransportService != null) {
                // Uses the Seek constructor without a mode argument, so the library's default seek
                // mode applies to seekTime.
                Seek cb = new Seek(avTransportService, seekTime) {

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "execute sendSeek failure");
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "execute sendSeek success");
                        // Keeps the base class's success handling after logging.
                        super.success(invocation);
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "sendSeek service is null ");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "sendSeek error ", e);
            result = false;
        }

        Log.e(TAG, "sendSeek() end ");
        return result;
    }

    /**
     * Queries the current position. The reply reports elapsed seconds through onGetSeekEcho, and
     * the track duration in milliseconds, with the last getMetaData name, through onShowVideoEcho.
     * deviceInfo's ext must hold a Cling Device, as the DeviceInfo objects from deviceAdded and
     * connect do; the cast and lookup run before the try, so other content throws to the caller.
     */
    public boolean getSeek(final DeviceInfo deviceInfo) {
        Log.d(TAG, "getSeek() start");
        boolean result = true;
        Device device = (Device) deviceInfo.getExt();
        final Service avTransportService = device.findService(avTransportServiceId);
        try {
            if (avTransportService != null) {

                GetPositionInfo cb = new GetPositionInfo(avTransportService) {

                    @Override
                    public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                        // The long value from the library is narrowed to int before it is
                        // reported.
                        int seconds = (int) positionInfo.getTrackElapsedSeconds();
                        mProtocolCallback.onGetSeekEcho(deviceInfo, seconds);
                        // The duration in seconds is turned into milliseconds, so 125 s becomes
                        // 125000; the int product holds durations up to 2147483 seconds.
                        seconds = (int) positionInfo.getTrackDurationSeconds();
                        mProtocolCallback.onShowVideoEcho(deviceInfo, strMediaFileName,
                                seconds * 1000);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.e(TAG, "getSeek execute failure");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "getSeek service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "getSeek error ", e);
            result = false;
        }
        Log.d(TAG, "getSeek() end");
        return result;
    }

    /**
     * Asks for the transport state and reports it as a number through onGetPlayerStateEcho: 1 for
     * playing, 2 for paused, 3 for stopped, and -1 for any other state such as TRANSITIONING or
     * NO_MEDIA_PRESENT. Unlike getSeek, the cast and lookup are inside the try, so bad input
     * returns false.
     */
    public boolean getMediaState(final DeviceInfo deviceInfo) {
        Log.d(TAG, "getSeek() start");
        boolean result = false;
        try {
            Device device = (Device) deviceInfo.getExt();
            final Service avTransportService = device.findService(avTransportServiceId);
            if (avTransportService != null) {

                GetTransportInfo cb = new GetTransportInfo(avTransportService) {

                    @Override
                    public void received(ActionInvocation invocation, TransportInfo transportInfo) {

                        TransportState transportState = transportInfo.getCurrentTransportState();

                        int state = -1;

                        // States are compared by their protocol text values, not by enum identity.
                        if (transportState.getValue().equals(TransportState.PLAYING.getValue())) {
                            state = 1;
                        } else if (transportState.getValue().equals(
                                TransportState.PAUSED_PLAYBACK.getValue())) {
                            state = 2;
                        } else if (transportState.getValue().equals(TransportState.STOPPED.getValue())) {
                            state = 3;
                        }
                        mProtocolCallback.onGetPlayerStateEcho(deviceInfo, state);

                    }

                    // A failed query reports nothing, so the callback simply receives no state
                    // echo.
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {

                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "getMediaState service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "getMediaState error ", e);
            result = false;
        }
        return result;
    }

    /**
     * Sends the ScreenSnapEcho custom action with imageUrl through the device's ExpandService;
     * returns false if the device lacks that service.
     */
    public boolean screenSnapEcho(final Device device, String imageUrl) {
        Log.d(TAG, "screenSnapEcho() start ");
        boolean result = true;
        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                ScreenSnapEcho cb = new ScreenSnapEcho(expandService, imageUrl) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "screenSnapEcho success.");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "screenSnapEcho failure.");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "screenSnapEcho error , service is null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "screenSnapEcho error ", e);
            result = false;
        }
        Log.d(TAG, "screenSnapEcho() end ");
        return result;
    }

    /**
     * Sends the GetSeekEcho custom action carrying seconds to the device's ExpandService; the
     * reply is only logged.
     */
    public boolean getSeekEcho(final Device device, int seconds) {
        Log.d(TAG, "getSeekEcho() start ");
        boolean result = true;
        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                GetSeekEcho cb = new GetSeekEcho(expandService, seconds) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "getSeekEcho success.");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "getSeekEcho failure.");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "getSeekEcho error , service is null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "getSeekEcho error ", e);
            result = false;
        }
        Log.d(TAG, "getSeekEcho() end ");
        return result;
    }

    /**
     * Sends SetDeskTop with imageUrl, relying on the callback class's own success and failure
     * handling instead of overriding it.
     */
    public boolean setDesktop(final Device device, String imageUrl) {
        Log.d(TAG, "setDesktop() start ");
        boolean result = true;
        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                SetDeskTop cb = new SetDeskTop(expandService, imageUrl);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "setDesktop service is null ");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "setDesktop error ", e);
            result = false;
        }
        Log.d(TAG, "setDesktop() end ");
        return result;
    }

    /**
     * Requests the device's app list. The reply's AppData output is read as a JSON object, and its
     * "appdata" string is passed to onGetAppListEcho; for AppData {"appdata":"X"} the echo carries
     * "X".
     */
    public boolean getAppList(final Device device) {
        Log.d(TAG, "getAppList() start ");
        boolean result = true;
        try {

            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                GetAppList cb = new GetAppList(expandService) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "getAppList success.");

                        String data = null;
                        try {
                            data = (String) invocation.getOutput("AppData").getValue();
                        } catch (Exception e2) {
                            Log.d(TAG, "getOutput(AppData) error ", e2);
                        }
                        Log.d(TAG, "data = " + data);
                        String appListValue = "";
                        try {

                            // If AppData is not a JSON object with an appdata string, the
                            // JSONException is printed and the echo still goes out with an empty
                            // string.
                            JSONObject jsonDataNew = new JSONObject(data);
                            appListValue = jsonDataNew.getString("appdata");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The echo carries a new, empty DeviceInfo, not one describing the queried
                        // device.
                        mProtocolCallback.onGetAppListEcho(new DeviceInfo(), appListValue);

                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "getAppList failure.");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.e(TAG, "getAppList error, service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "getAppList error ", e);
            result = false;
        }
        Log.d(TAG, "getAppList() end ");
        return result;
    }

    /**
     * Sends the app list data back through GetAppListEcho. A null data returns false without
     * sending anything, although the log text mentions only the service.
     */
    public boolean getAppListEcho(final Device device, String data) {
        Log.d(TAG, "getAppListEcho start ");
        boolean result = true;
        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null && data != null) {
                GetAppListEcho cb = new GetAppListEcho(expandService, data) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "getAppListEcho success.");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "getAppListEcho failure.");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "getAppListEcho error , service is null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "getAppListEcho error ", e);
            result = false;
        }
        Log.d(TAG, "getAppListEcho end ");
        return result;
    }

    /**
     * Asks the device to start the app with the given package name; a null name or a missing
     * ExpandService returns false.
     */
    public boolean startApp(final Device device, String packName) {
        Log.d(TAG, "startApp start ");
        boolean result = true;
        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null && packName != null) {
                StartApp cb = new StartApp(expandService, packName);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "startApp error , service or packageName null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "startApp error ", e);
            result = false;
        }
        Log.d(TAG, "startApp end ");
        return result;
    }

    /**
     * Stop counterpart of startApp, with the same null checks.
     */
    public boolean stopApp(final Device device, String packName) {
        Log.d(TAG, "stopApp start ");
        boolean result = true;
        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null && packName != null) {
                StopApp cb = new StopApp(expandService, packName);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "stopApp error, service or packageName is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "stopApp error ", e);
            result = false;
        }
        Log.d(TAG, "stopApp end ");
        return result;
    }

    /**
     * Stores the device's ExpandService in sService and sends ConnectEcho. It returns true once
     * the action is queued, and false when the device has no ExpandService or the send throws.
     * sService is updated before any reply, so heartbeats target this device even if the connect
     * action fails.
     */
    public boolean connect(final Device device, String name, String password) {
        boolean result = false;

        try {

            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                sService = expandService;
                ConnectEcho cb = new ConnectEcho(expandService) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "ConnectEcho success.");
                        String data = null;
                        try {
                            // The LocalHost output holds JSON such as {"Host":"h","ServerIp":"s"},
                            // which gives localHost "h" and heartbeat server "s".
                            data = (String) invocation.getOutput("LocalHost")
                                    .getValue();
                        } catch (Exception e2) {
                            Log.d(TAG, "getOutput(AppData) error ", e2);
                        }

                        Log.d(TAG, "data = " + data);
                        String localHost = null;
                        String serverIp = null;

                        // If parsing fails, the JSONException is printed, and any of the two
                        // values not yet read stays null.
                        try {
                            JSONObject jsonDataNew = new JSONObject(
                                    data);
                            localHost = jsonDataNew.getString("Host");
                            serverIp = jsonDataNew.getString("ServerIp");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Replacing the whole list means the heartbeat thread tracks only the
                        // server from the latest connect. If parsing failed, serverIp is null, and
                        // the _heartbeat and _timeout overrides skip null IPs.
                        mClientHeartbeat.removeAll();
                        mClientHeartbeat.add(serverIp);

                        // Reported with the device's address (as deviceAdded reads it) and
                        // success = true whenever the action succeeds, even if the JSON could not
                        // be read.
                        DeviceInfo info = new DeviceInfo();
                        info.setIp(device.getDetails().getModelDetails().getModelDescription());
                        info.setProtocol(2);
                        info.setExt(device);
                        mProtocolCallback.onConnectEcho(info, true, localHost);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "connectEcho failure.");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "connect error", e);
            result = false;
        }

        return result;
    }

    /**
     * Sends DisConnect through ExpandService and returns false when that service is absent;
     * sService and the heartbeat thread are left as they are.
     */
    public boolean disconnect(final Device device) {
        boolean result = false;

        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                DisConnect cb = new DisConnect(expandService);
                upnpService.getControlPoint().execute(cb);
                result = true;
            }

        } catch (Exception e) {
            Log.d(TAG, "disconnect error", e);
            result = false;
        }

        return result;
    }

    /**
     * Forwards keyCode unchanged to the device as a Key action through ExpandService.
     */
    public boolean key(final Device device, int keyCode) {
        Log.d(TAG, "key() start ");
        boolean result = true;

        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                Key cb = new Key(expandService, keyCode);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "key() error , service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "key error", e);
            result = false;
        }

        Log.d(TAG, "key() end ");
        return result;
    }

    /**
     * Sends a Touch action with the event type and the x, y coordinates passed through unchanged.
     */
    public boolean touch(final Device device, int type, double x, double y) {
        Log.d(TAG, "touch() start ");
        boolean result = true;

        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                Touch cb = new Touch(expandService, type, x, y);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "touch error, service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "touch error", e);
            result = false;
        }

        Log.d(TAG, "touch() end ");
        return result;
    }

    /**
     * Sends a Sensor action with the sensor type and three axis values, all unchanged.
     */
    public boolean sensor(final Device device, int type, double x, double y, double z) {
        Log.d(TAG, "sensor() start ");
        boolean result = true;

        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                Sensor cb = new Sensor(expandService, type, x, y, z);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "sensor error, service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "sensor error", e);
            result = false;
        }

        Log.d(TAG, "sensor() end ");
        return result;
    }

    /**
     * Requests a screen capture through ScreenSnap; only the queuing is reported, and no reply is
     * handled here.
     */
    public boolean screenSnap(final Device device) {
        Log.d(TAG, "screenSnap() start ");
        boolean result = true;

        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                ScreenSnap cb = new ScreenSnap(expandService);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "screenSnap error, service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "screenSnap error", e);
            result = false;
        }

        Log.d(TAG, "screenSnap() end ");
        return result;
    }

    /**
     * Queues the next item on the renderer's AVTransport with SetNextAVTransportURI; metadata can
     * come from getMetaData. A null nextUri returns false, but an empty one is still sent.
     */
    public boolean setNextUri(final int instanceId, final Device device, String nextUri,
            String metadata) {
        Log.d(TAG, "setNextUri() start ");
        boolean result = true;

        try {
            Service avTransportService = device.findService(avTransportServiceId);
            if (avTransportService != null && nextUri != null) {
                SetNextAVTransportURI cb = new SetNextAVTransportURI(new UnsignedIntegerFourBytes(
                        instanceId), avTransportService, nextUri, metadata) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        Log.d(TAG, "setNextUri success.");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg) {
                        Log.d(TAG, "setNextUri failure.");
                    }

                };
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "setNextUri error , service or nextUri is null.");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "setNextUri error ", e);
            result = false;
        }

        Log.d(TAG, "setNextUri() end ");
        return result;
    }

    /**
     * Sends CloseWindow through ExpandService and returns false when the device lacks that
     * service.
     */
    public boolean closeWindow(final Device device) {
        Log.d(TAG, "closeWindow() start ");
        boolean result = true;

        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                CloseWindow cb = new CloseWindow(expandService);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "closeWindow error , service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "closeWindow error", e);
            result = false;
        }

        Log.d(TAG, "closeWindow() end ");
        return result;
    }

    /**
     * Sends SetRotation with degrees exactly as given; no range check is done here.
     */
    public boolean setRotation(final Device device, int degrees) {
        Log.d(TAG, "setRotation() start ");
        boolean result = true;

        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                SetRotation cb = new SetRotation(expandService, degrees);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "setRotation error , service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "setRotation error", e);
            result = false;
        }

        Log.d(TAG, "setRotation() end ");
        return result;
    }

    /**
     * Sends UnInstallApk with packName. Unlike startApp, a null name is not rejected here.
     */
    public boolean unInstallApk(final Device device, String packName) {
        Log.d(TAG, "unInstallApk() start ");
        boolean result = true;

        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                UnInstallApk cb = new UnInstallApk(expandService, packName);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "unInstallApk() error , service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "unInstallApk() error", e);
            result = false;
        }

        Log.d(TAG, "unInstallApk() end ");
        return result;
    }

    /**
     * Sends DownLoadApk with downUrl through ExpandService without checking the URL.
     */
    public boolean downLoadApk(final Device device, String downUrl) {
        Log.d(TAG, "downLoadApk() start ");
        boolean result = true;

        try {
            Service expandService = device.findService(expandServiceId);
            if (expandService != null) {
                DownLoadApk cb = new DownLoadApk(expandService, downUrl);
                upnpService.getControlPoint().execute(cb);
                result = true;
            } else {
                Log.d(TAG, "downLoadApk error , service is null");
                result = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "downLoadApk error", e);
            result = false;
        }

        Log.d(TAG, "downLoadApk() end ");
        return result;
    }

    /**
     * Splits seconds into hours, minutes and seconds and formats each with at least two digits:
     * 3725 gives "01:02:05" and 360000 gives "100:00:00". A negative input keeps its sign in the
     * remainders, so -5 gives "00:00:-5".
     */
    protected String _getVideoTime(int seconds) {
        Log.d(TAG, "_getVideoTime() start position =" + seconds);
        int hour = -1;
        int min = -1;
        int sec = -1;

        hour = seconds / 3600;
        min = (seconds % 3600) / 60;
        sec = (seconds % 3600) % 60;

        Log.d(TAG, "_getVideoTime() end");
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

}
