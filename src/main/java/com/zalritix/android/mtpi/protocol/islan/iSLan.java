/*
 * Implements a UDP protocol that lets one device find another, log into it and control it
 * remotely. Each outgoing call writes a message id and its fields into a BytesStream, wraps the
 * bytes with iSLanMessage.make and sends them to the peer as one datagram. Incoming datagrams
 * arrive through UdpListenThread and are unwrapped; _onData then routes them by the 0x10000000 bit
 * of the id to the command or reply handlers, which call ProtocolCallback. The device role picks
 * mirrored ports and filters. Two HeartbeatThreads track connections, and start must run before
 * any send.
 */
package com.zalritix.android.mtpi.protocol.islan;

import android.content.Context;
import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.info.InfoCallback;
import com.zalritix.android.mtpi.protocol.Protocol;
import com.zalritix.android.mtpi.protocol.ProtocolCallback;
import com.zalritix.android.mtpi.protocol.islan.udp.data.BytesStream;
import com.zalritix.android.mtpi.protocol.islan.udp.message.iSLanMessage;
import com.zalritix.android.mtpi.protocol.islan.udp.message.iSLanMessageID;
import com.zalritix.android.mtpi.protocol.islan.udp.socket.HeartbeatThread;
import com.zalritix.android.mtpi.protocol.islan.udp.socket.UdpListenThread;
import com.zalritix.android.mtpi.protocol.islan.udp.socket.UdpSocket;
import com.zalritix.android.mtpi.protocol.islan.udp.utility.IpConvert;
import com.zalritix.android.mtpi.protocol.islan.udp.utility.NetUtility;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Field-order contract: each sender method writes its fields in the order that the matching case
 * in _onNormalData or _onRequestData reads them on the peer. If only one side changes, every later
 * field of that message is misread.
 */
public class iSLan extends Protocol {

    private static final String TAG = iSLan.class.getSimpleName();

    /**
     * 10 * 1000 = 10,000. It is passed as the second argument to startThread on both heartbeat
     * threads; HEARTBEAT_MAX is their first argument and also the first argument to the listener's
     * startThread.
     */
    protected static final int HEARTBEAT_INTERVAL = 10 * 1000;
    protected static final int HEARTBEAT_MAX = 10;

    // udp
    private UdpListenThread mUdpReceiver = new UdpListenThread();
    /**
     * Both objects are created with the protocol but do no work until start(). There, create()
     * opens the sender and the listener starts on the role's receiver port; stop() closes both.
     */
    private UdpSocket mUdpSender = new UdpSocket();

    // heartbeat
    protected HeartbeatThread mClientHeartbeat = null;
    /**
     * Both heartbeats stay null until start() succeeds and go back to null in stop(). While
     * mServerHeartbeat is null, _checkAddr rejects every address, so all gated commands are
     * dropped.
     */
    protected HeartbeatThread mServerHeartbeat = null;

    /**
     * Nothing is set up here; sockets and threads wait for start(), which supplies the Context and
     * both callbacks.
     */
    public iSLan() {

    }

    /**
     * Starts the base protocol first and builds the UDP and heartbeat machinery only when that
     * returns true. If it returns false, no socket or thread is created and that false is passed
     * back. mInfoCallback must already give a device description, because _getReceiverPort reads
     * its role right here.
     */
    @Override
    public boolean start(Context context, ProtocolCallback protocolCallback,
            InfoCallback infoCallback) {
        Log.d(TAG, "start() start");
        boolean result = super.start(context, protocolCallback, infoCallback);
        if (result) {
            mUdpSender.create();
            // The listener binds to _getReceiverPort(), which is 5000 for role 0 and 5001 for any
            // other role. Its callback runs for each received datagram and is the only caller of
            // _onData.
            mUdpReceiver.startThread(HEARTBEAT_MAX, _getReceiverPort(),
                    new UdpListenThread.UdpListenThreadCallbck() {

                        @Override
                        public void onData(DatagramPacket pack) {
                            if (pack != null) {
                                Log.e(TAG, "pack != null");
                                InetAddress address = pack.getAddress();
                                if (address != null) {
                                    Log.e(TAG, "address != null");
                                    String ip = address.getHostAddress();
                                    Log.e(TAG, "ip == " + ip);
                                    int port = pack.getPort();
                                    byte[] data = pack.getData();
                                    DeviceInfo info = new DeviceInfo();
                                    info.setIp(ip);
                                    info.setProtocol(1);
                                    iSLanMessage msg = new iSLanMessage();
                                    msg.setIp(ip);
                                    msg.setPort(port);
                                    if (msg.unmake(data)) {
                                        // The body is given its own stream, so the handlers read
                                        // from its start: id first, then payload.
                                        BytesStream stream = new BytesStream(msg.getBody());
                                        _onData(ip, stream);
                                    } else {
                                        Log.e(TAG, "_haveData(): check message failed");
                                    }
                                }
                            }
                        }
                    });

            // Server side: holds the IPs of clients that connectEcho accepted. Each CTS_HEARTBEAT
            // from a client resets its entry. When this override receives a timeout for an IP, the
            // client is reported through onDisconnect with protocol 1.
            mServerHeartbeat = new HeartbeatThread() {

                @Override
                protected void _timeout(String ip) {
                    Log.d("HeartbeatThread", "_timeout() start");
                    Log.e("HeartbeatThread", "_timeout(): server" + ip + " is timeout");
                    if (ip != null) {
                        DeviceInfo info = new DeviceInfo();
                        info.setIp(ip);
                        info.setProtocol(1);
                        mProtocolCallback.onDisconnect(info);
                    }
                    Log.d("HeartbeatThread", "_timeout() end");
                }

                // On the server side this hook only logs; the server answers client heartbeats in
                // _onNormalData instead of sending its own.
                @Override
                protected void _heartbeat(String ip) {
                    Log.d("HeartbeatThread", "_heartbeat() server heartbeat ip =" + ip);
                }
            };

            // Client side: holds the IP of the server whose STC_LOGIN_REQUEST accepted this
            // device. _heartbeat sends that server a CTS_HEARTBEAT, each STC_HEARTBEAT_REQUEST
            // reply resets the entry, and _timeout reports the server through onDisconnect.
            mClientHeartbeat = new HeartbeatThread() {

                @Override
                protected void _timeout(String ip) {

                    Log.d("HeartbeatThread", "_timeout() client start ip = " + ip);
                    if (ip != null) {
                        DeviceInfo info = new DeviceInfo();
                        info.setIp(ip);
                        info.setProtocol(1);
                        mProtocolCallback.onDisconnect(info);
                    }
                    Log.d("HeartbeatThread", "_timeout() client end");
                }

                @Override
                protected void _heartbeat(String ip) {
                    Log.d("HeartbeatThread", "_heartbeat() start client ip =" + ip);
                    if (ip != null) {
                        DeviceInfo info = new DeviceInfo();
                        info.setIp(ip);
                        info.setProtocol(1);

                        // The heartbeat carries only the id: one int CTS_HEARTBEAT and no payload,
                        // which is the shape the server's CTS_HEARTBEAT case expects.
                        BytesStream stream = new BytesStream();
                        stream.writeInt(iSLanMessageID.CTS_HEARTBEAT);
                        byte[] data = stream.getBuffer().getBuffer();

                        iSLanMessage msg = new iSLanMessage();
                        // Sent to the role's sender port with the same filter pair as every other
                        // message, so the peer's listener on the opposite port receives it.
                        iSLan.this._sendData(info.getIp(), iSLan.this._getSenderPort(),
                                msg.make(iSLan.this._getSenderFilter(), iSLan.this._getReceiverFilter(), data));
                    }
                }
            };

            // Both threads get the same two constants. Entries are added by connectEcho on the
            // server side and by the STC_LOGIN_REQUEST case on the client side.
            mServerHeartbeat.startThread(HEARTBEAT_MAX, HEARTBEAT_INTERVAL);
            mClientHeartbeat.startThread(HEARTBEAT_MAX, HEARTBEAT_INTERVAL);

        }

        Log.d(TAG, "start() end");
        return result;
    }

    /**
     * The receiver and sender are shut down unconditionally. The heartbeats are guarded because
     * they exist only after a successful start, and nulling them makes _checkAddr reject every
     * address and makes connectEcho skip its add.
     */
    @Override
    public void stop() {
        Log.d(TAG, "start() start");
        mUdpReceiver.stopThread();
        mUdpSender.close();
        if (mServerHeartbeat != null) {
            mServerHeartbeat.stopThread();
            mServerHeartbeat = null;
        }
        if (mClientHeartbeat != null) {
            mClientHeartbeat.stopThread();
            mClientHeartbeat = null;
        }
        Log.d(TAG, "start() end");
    }

    /**
     * Broadcasts a CTS_INFO that carries only the id to the Wi-Fi broadcast address from
     * NetUtility. A receiving peer calls onDeviceDiscovery without any _checkAddr gate, and its
     * reply, built by deviceDiscoveryEcho, goes back to this device's IP. Returns the result of
     * _sendData, which is false if the broadcast address is null.
     */
    @Override
    public boolean deviceDiscovery() {
        Log.d(TAG, "deviceDiscovery() start");
        BytesStream stream = new BytesStream();
        stream.writeInt(iSLanMessageID.CTS_INFO);
        byte[] data = stream.getBuffer().getBuffer();
        iSLanMessage msg = new iSLanMessage();
        boolean result =
                _sendData(NetUtility.getWifiBroadcast(mContext), _getSenderPort(),
                        msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        Log.d(TAG, "deviceDiscovery() end");
        return result;
    }

    /**
     * Answers a discovery with this device's description. The payload is a 0x00 byte, the IP as a
     * long from IpConvert, the receiver port, the name, the device ID, and a flag that is true
     * only when the password is non-null and non-empty. The password itself is never written. If
     * either argument is null, the method returns false.
     */
    @Override
    public boolean deviceDiscoveryEcho(DeviceInfo info, DeviceDescription deviceInfo) {
        Log.d(TAG, "deviceDiscoveryEcho() start");
        boolean result = false;
        if (info != null && deviceInfo != null) {
            String password = deviceInfo.getPassword();
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.STC_INFO_REQUEST);
            stream.writeByte((byte) 0x00);
            stream.writeLong(IpConvert.stringToLong(deviceInfo.getIp()));
            // Example: for role 0 the port written is 5000, the port this device listens on; the
            // reader on the peer skips it.
            int port = _getReceiverPort();
            stream.writeInt(port);
            stream.writeString(deviceInfo.getName());
            stream.writeString(deviceInfo.getDeviceID());
            if (password != null && password.length() > 0) {
                stream.writeBoolean(true);
            } else {
                stream.writeBoolean(false);
            }
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        }
        Log.d(TAG, "deviceDiscoveryEcho() end");
        return result;
    }

    /**
     * Sends CTS_LOGIN with the name followed by the password. The peer passes both to onConnect
     * without a _checkAddr gate, because the client is not yet in its server heartbeat. Only info
     * and name are checked; password is written as given. The answer comes back as
     * STC_LOGIN_REQUEST.
     */
    @Override
    public boolean connect(DeviceInfo info, String name, String password) {
        Log.d(TAG, "connect() start");
        boolean result = false;
        if (info != null && name != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_LOGIN);
            stream.writeString(name);
            stream.writeString(password);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "connect(): info or name is null!");
        }
        Log.d(TAG, "connect() end");
        return result;
    }

    /**
     * Answers a login with the accept flag and a host string, which the STC_LOGIN_REQUEST case
     * reads back in that order. When connect is false nothing is added, so the refused client
     * stays outside _checkAddr and its later commands are ignored.
     */
    @Override
    public boolean connectEcho(DeviceInfo info, boolean connect, String host) {
        Log.d(TAG, "connectEcho() start host = " + host);
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.STC_LOGIN_REQUEST);
            stream.writeBoolean(connect);
            stream.writeString(host);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            // accepted before the reply leaves, so a command the client sends at once is not dropped
            if (connect && mServerHeartbeat != null) {
                mServerHeartbeat.add(info.getIp());
            }
            result = _sendData(info.getIp(), _getSenderPort(), 
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "connectEcho(): info is null!");
        }
        Log.d(TAG, "connectEcho() end");
        return result;
    }

    /**
     * Sends CTS_LOGOUT, which carries only the id. The peer acts on it only while this IP is still
     * in its server heartbeat; it then reports onDisconnect and removes the IP. The local client
     * heartbeat is left untouched here.
     */
    @Override
    public boolean disconnect(DeviceInfo info) {
        Log.d(TAG, "disconnect() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_LOGOUT);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "disconnect(): info null!");
        }
        Log.d(TAG, "disconnect() end");
        return result;
    }

    /**
     * From here on, the command senders share one shape: the id first, then fixed fields, wrapped
     * and sent to info's IP on the sender port. Each returns false without sending when info is
     * null. key adds one int, which the CTS_KEY case reads.
     */
    @Override
    public boolean key(DeviceInfo info, int key) {
        Log.d(TAG, "key() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_KEY);
            stream.writeInt(key);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "key(): info null!");
        }
        Log.d(TAG, "key() end");
        return result;
    }

    /**
     * The payload is an int event followed by two doubles, x then y, matching the CTS_TOUCH
     * reader. Changing this order without changing the reader would swap the coordinates or
     * misread the event.
     */
    @Override
    public boolean touch(DeviceInfo info, int event, double x, double y) {
        Log.d(TAG, "touch() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_TOUCH);
            stream.writeInt(event);
            stream.writeDouble(x);
            stream.writeDouble(y);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "touch(): info null!");
        }
        Log.d(TAG, "touch() end");
        return result;
    }

    /**
     * One int device followed by three doubles x, y, z, which CTS_SENSOR reads in the same order.
     */
    @Override
    public boolean sensor(DeviceInfo info, int device, double x, double y, double z) {
        Log.d(TAG, "sensor() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_SENSOR);
            stream.writeInt(device);
            stream.writeDouble(x);
            stream.writeDouble(y);
            stream.writeDouble(z);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "sensor(): info null!");
        }
        Log.d(TAG, "sensor() end");
        return result;
    }

    /**
     * Sends only the id. The peer calls onScreenSnap, and the reply message type is
     * STC_SCREEN_SNAP_REQUEST, built by screenSnapEcho.
     */
    @Override
    public boolean screenSnap(DeviceInfo info) {
        Log.d(TAG, "screenSnap() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_SCREEN_SNAP);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "screenSnap(): info null!");
        }
        Log.d(TAG, "screenSnap() end");
        return result;
    }

    /**
     * A presence flag comes before the URL: true plus the string when url is non-empty, otherwise
     * just false. The reader reads the string only after true, so a null url and an empty url both
     * reach onScreenSnapEcho as null.
     */
    @Override
    public boolean screenSnapEcho(DeviceInfo info, String url) {
        Log.d(TAG, "screenSnapEcho() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.STC_SCREEN_SNAP_REQUEST);
            if (url != null && url.length() > 0) {
                stream.writeBoolean(true);
                stream.writeString(url);
            } else {
                stream.writeBoolean(false);
            }
            byte[] data = stream.getBuffer().getBuffer();

            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));

        } else {
            Log.e(TAG, "screenSnapEcho(): info null!");
        }
        Log.d(TAG, "screenSnapEcho() end");
        return result;
    }

    /**
     * Writes the url and then isScreenSaver, the order that CTS_SHOW_PIX and CTS_ADD_SHOW_PIX both
     * read.
     */
    @Override
    public boolean showPix(DeviceInfo info, String url, boolean isScreenSaver) {
        Log.d(TAG, "showPix() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_SHOW_PIX);
            stream.writeString(url);
            stream.writeBoolean(isScreenSaver);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "showPix(): info null!");
        }
        Log.d(TAG, "showPix() end");
        return result;
    }

    /**
     * Same payload as showPix. Only the id differs, and it selects onAddShowPix on the peer
     * instead of onShowPix.
     */
    @Override
    public boolean addShowPix(DeviceInfo info, String url, boolean isScreenSaver) {
        Log.d(TAG, "addShowPix() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_ADD_SHOW_PIX);
            stream.writeString(url);
            stream.writeBoolean(isScreenSaver);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "addShowPix(): info null!");
        }
        Log.d(TAG, "addShowPix() end");
        return result;
    }

    /**
     * The payload is url, name, a boolean, then time. The reader calls that boolean isWebsite and
     * passes it last to onShowVideo. The state parameter does not reach the message.
     */
    @Override
    public boolean showVideo(DeviceInfo info, String url, String name, int time, boolean state) {
        Log.d(TAG, "showVideo() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_SHOW_VIDEO);
            stream.writeString(url);
            stream.writeString(name);
            // the state flag is always sent as false
            stream.writeBoolean(false);
            stream.writeInt(time);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "showVideo(): info null!");
        }
        Log.d(TAG, "showVideo() end");
        return result;
    }

    /**
     * Same layout as showVideo under CTS_ADD_SHOW_VIDEO; the matching case passes it to
     * onAddShowVideo.
     */
    @Override
    public boolean addShowVideo(DeviceInfo info, String url, String name, int time,
            boolean state) {
        Log.d(TAG, "addShowVideo() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_ADD_SHOW_VIDEO);
            stream.writeString(url);
            stream.writeString(name);
            // the state flag is always sent as false
            stream.writeBoolean(false);
            stream.writeInt(time);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "addShowVideo(): info null!");
        }
        Log.d(TAG, "addShowVideo() end");
        return result;
    }

    /**
     * A reply carrying the name followed by the time, which the STC_SHOW_VIDEO_REQUEST case reads
     * into onShowVideoEcho.
     */
    @Override
    public boolean showVideoEcho(DeviceInfo info, String name, int time) {
        Log.d(TAG, "showVideoEcho() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.STC_SHOW_VIDEO_REQUEST);
            stream.writeString(name);
            stream.writeInt(time);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "showVideoEcho(): info null!");
        }
        Log.d(TAG, "showVideoEcho() end");
        return result;
    }

    /**
     * Unlike video, audio puts the boolean right after the url: url, state, name, artist, album,
     * time. The CTS_SHOW_MUSIC reader follows this order, and state reaches the callback as its
     * last argument.
     */
    @Override
    public boolean showAudio(DeviceInfo info, String url, String name, String artist,
            String album, int time, boolean state) {
        Log.d(TAG, "showAudio() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_SHOW_MUSIC);
            stream.writeString(url);
            stream.writeBoolean(state);
            stream.writeString(name);
            stream.writeString(artist);
            stream.writeString(album);
            stream.writeInt(time);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "showAudio(): info null!");
        }
        Log.d(TAG, "showAudio() end");
        return result;
    }

    /**
     * Same layout as showAudio under CTS_ADD_SHOW_MUSIC, read by the matching case into
     * onAddShowAudio.
     */
    @Override
    public boolean addShowAudio(DeviceInfo info, String url, String name, String artist,
            String album, int time, boolean state) {
        Log.d(TAG, "addShowAudio() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_ADD_SHOW_MUSIC);
            stream.writeString(url);
            stream.writeBoolean(state);
            stream.writeString(name);
            stream.writeString(artist);
            stream.writeString(album);
            stream.writeInt(time);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "addShowAudio(): info null!");
        }
        Log.d(TAG, "addShowAudio() end");
        return result;
    }

    /**
     * A reply carrying the name followed by the time, read by the STC_SHOW_MUSIC_REQUEST case into
     * onShowAudioEcho.
     */
    @Override
    public boolean showAudioEcho(DeviceInfo info, String name, int time) {
        Log.d(TAG, "showAudioEcho() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.STC_SHOW_MUSIC_REQUEST);
            stream.writeString(name);
            stream.writeInt(time);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "showAudioEcho(): info null!");
        }
        Log.d(TAG, "showAudioEcho() end");
        return result;
    }

    /**
     * Sends only the id. The peer calls onCloseAllWindow, but only when this device passes its
     * _checkAddr.
     */
    @Override
    public boolean closeAllWindow(DeviceInfo info) {
        Log.d(TAG, "closeAllWindow() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_CLOSE_ALL_WINDOW);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "closeAllWindow(): info null!");
        }
        Log.d(TAG, "closeAllWindow() end");
        return result;
    }

    /**
     * The player controls playStart, playPause, playStop, playNext and playPrevious each send only
     * their id. On the peer, each case calls the matching onPlay callback once the sender passes
     * _checkAddr.
     */
    @Override
    public boolean playStart(DeviceInfo info) {
        Log.d(TAG, "playStart() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_PLAYER_START);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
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
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_PLAYER_PAUSE);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "playPause(): info null!");
        }
        Log.d(TAG, "playPause() end");
        return result;
    }

    @Override
    public boolean playStop(DeviceInfo info) {
        Log.d(TAG, "playStop() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_PLAYER_STOP);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "playStop(): info null!");
        }
        Log.d(TAG, "playStop() end");
        return result;
    }

    @Override
    public boolean playNext(DeviceInfo info) {
        Log.d(TAG, "playNext() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_PLAYER_NEXT);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "playNext(): info null!");
        }
        Log.d(TAG, "playNext() end");
        return result;
    }

    @Override
    public boolean playPrevious(DeviceInfo info) {
        Log.d(TAG, "playNext() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_PLAYER_PREVIOUS);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "playNext(): info null!");
        }
        Log.d(TAG, "playNext() end");
        return result;
    }

    /**
     * One int seek, read by the CTS_PLAYER_SEEK case.
     */
    @Override
    public boolean playSeek(DeviceInfo info, int seek) {
        Log.d(TAG, "playSeek() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_PLAYER_SEEK);
            stream.writeInt(seek);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "playSeek(): info null!");
        }
        Log.d(TAG, "playSeek() end");
        return result;
    }

    /**
     * Query half of a pair: getSeek sends only the id. The reply type is STC_GET_SEEK_REQUEST,
     * built by getSeekEcho with one int that reaches onGetSeekEcho.
     */
    @Override
    public boolean getSeek(DeviceInfo info) {
        Log.d(TAG, "getSeek() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_GET_SEEK);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "getSeek(): info null!");
        }
        Log.d(TAG, "getSeek() end");
        return result;
    }

    /**
     * Reply half of the seek query: one int, read by the STC_GET_SEEK_REQUEST case without any
     * address check.
     */
    @Override
    public boolean getSeekEcho(DeviceInfo info, int seek) {
        Log.d(TAG, "getSeekEcho() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.STC_GET_SEEK_REQUEST);
            stream.writeInt(seek);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "getSeekEcho(): info null!");
        }
        Log.d(TAG, "getSeekEcho() end");
        return result;
    }

    /**
     * Query half of the player state pair: only the id is sent. getPlayerStateEcho returns one
     * int, which reaches onGetPlayerStateEcho.
     */
    @Override
    public boolean getPlayerState(DeviceInfo info) {
        Log.d(TAG, "getPlayerState() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_GET_PLAYER_STATE);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "getPlayerState(): info null!");
        }
        Log.d(TAG, "getPlayerState() end");
        return result;
    }

    /**
     * Reply carrying one int playerState for the STC_GET_PLAYER_STATE_REQUEST case.
     */
    @Override
    public boolean getPlayerStateEcho(DeviceInfo info, int playerState) {
        Log.d(TAG, "getPlayerStateEcho() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.STC_GET_PLAYER_STATE_REQUEST);
            stream.writeInt(playerState);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "getPlayerStateEcho(): info null!");
        }
        Log.d(TAG, "getPlayerStateEcho() end");
        return result;
    }

    /**
     * Unlike most senders, this also requires a non-empty url; with a null or empty url it logs
     * and returns false without sending.
     */
    @Override
    public boolean setDesktop(DeviceInfo info, String url) {
        Log.d(TAG, "setDesktop() start");
        boolean result = false;
        if (info != null && url != null && url.length() > 0) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_SET_DESKTOP);
            stream.writeString(url);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "setDesktop(): info null!");
        }
        Log.d(TAG, "setDesktop() end");
        return result;
    }

    /**
     * One int angle, read by the CTS_SET_ROTATION case.
     */
    @Override
    public boolean setRotation(DeviceInfo info, int angle) {
        Log.d(TAG, "setRotation() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_SET_ROTATION);
            stream.writeInt(angle);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "setRotation(): info null!");
        }
        Log.d(TAG, "setRotation() end");
        return result;
    }

    /**
     * apkPath is written as given; only info is checked.
     */
    @Override
    public boolean downLoadApk(DeviceInfo info, String apkPath) {
        Log.d(TAG, "downLoadApk() start");
        boolean result = false;
        if (info != null) {
         BytesStream stream = new BytesStream();
         stream.writeInt(iSLanMessageID.CTS_DOWNLOAD_APK);
         stream.writeString(apkPath);
         byte[] data = stream.getBuffer().getBuffer();
         iSLanMessage msg = new iSLanMessage();
         result =
                 _sendData(info.getIp(), _getSenderPort(),
                         msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "downLoadApk(): info null!");
        }
        Log.d(TAG, "downLoadApk() end");
        return result;
    }

    /**
     * Sends only the id. The reply type is STC_GET_APP_LIST_REQUEST, built by getAppListEcho.
     */
    @Override
    public boolean getAppList(DeviceInfo info) {
        Log.d(TAG, "getAppList() start");
        boolean result = false;
        if (info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_GET_APP_LIST);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "getAppList(): info null!");
        }
        Log.d(TAG, "getAppList() end");
        return result;
    }

    /**
     * Sends only a non-empty appList string; null or empty input returns false without sending.
     */
    @Override
    public boolean getAppListEcho(DeviceInfo info, String appList) {
        Log.d(TAG, "getAppListEcho() start");
        boolean result = false;
        if (info != null && appList != null && appList.length() > 0) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.STC_GET_APP_LIST_REQUEST);
            stream.writeString(appList);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "getAppListEcho(): info null!");
        }
        Log.d(TAG, "getAppListEcho() end");
        return result;
    }

    /**
     * startApp and stopApp both require a non-empty packageName and write only that string after
     * the id.
     */
    @Override
    public boolean startApp(DeviceInfo info, String packageName) {
        Log.d(TAG, "startApp() start");
        boolean result = false;
        if (info != null && packageName != null && packageName.length() > 0) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_START_APP);
            stream.writeString(packageName);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "startApp(): info null!");
        }
        Log.d(TAG, "startApp() end");
        return result;
    }

    @Override
    public boolean stopApp(DeviceInfo info, String packageName) {
        Log.d(TAG, "stopApp() start");
        boolean result = false;
        if (info != null && packageName != null && packageName.length() > 0) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_STOP_APP);
            stream.writeString(packageName);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result =
                    _sendData(info.getIp(), _getSenderPort(),
                            msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "stopApp(): info null!");
        }
        Log.d(TAG, "stopApp() end");
        return result;
    }

    /**
     * Only info is checked; packName is written as given and read by the CTS_UNINSTALL_APK case.
     */
    @Override
    public boolean unInstallApk(DeviceInfo info, String packName) {
        Log.d(TAG, "unInstallApk() start");
        boolean result = false;
        if(info != null) {
            BytesStream stream = new BytesStream();
            stream.writeInt(iSLanMessageID.CTS_UNINSTALL_APK);
            stream.writeString(packName);
            byte[] data = stream.getBuffer().getBuffer();
            iSLanMessage msg = new iSLanMessage();
            result = _sendData(info.getIp(), _getSenderPort(), msg.make(_getSenderFilter(), _getReceiverFilter(), data));
        } else {
            Log.e(TAG, "unInstallApk(): info null!");
        }
        Log.d(TAG, "unInstallApk() end");
        return result;
    }


    /**
     * Builds the DeviceInfo used by every handler from the sender's IP plus this device's own
     * name, device ID and local host. Callbacks therefore see the peer's address together with
     * local identity fields; only the STC_INFO_REQUEST case replaces them with the peer's. The
     * first int of the body is the id, and the stream is left at the payload.
     */
    private void _onData(String ip, BytesStream stream) {
        Log.d(TAG, "_onData() start");
        if (ip != null && stream != null) {
            DeviceInfo info = new DeviceInfo();
            info.setIp(ip);
            info.setProtocol(1);
            info.setName(mInfoCallback.getDeviceDescription().getName());
            info.setDeviceID(mInfoCallback.getDeviceDescription().getDeviceID());
            info.setLocalHost(mInfoCallback.getDeviceDescription().getLocalHost());
            Log.d(TAG, "mInfoCallback.getDeviceDescription().getLocalHost() = "
                    + mInfoCallback.getDeviceDescription().getLocalHost());
            int id = stream.readInt();

            // bit 0x10000000 marks echo/request messages, the rest are normal commands
            if ((id & 0x10000000) == 0) {
                _onNormalData(info, id, stream);
            } else if ((id & 0x10000000) == 268435456) {
                _onRequestData(info, id, stream);
            } else {
                Log.d(TAG, "_onData(): unknow message id!");
            }
        } else {
            Log.d(TAG, "_onData(): ip or stream is null!");
        }
        Log.d(TAG, "_onData() end");
    }

    /**
     * Handles commands sent to this device. Every case except CTS_INFO, CTS_LOGIN and
     * CTS_HIDE_VIEW_ICON requires _checkAddr to find the sender among accepted clients, and reads
     * the payload only after that check passes. A rejected message is dropped along with its
     * unread bytes. The return value is true only when the heartbeat reply was sent.
     */
    private boolean _onNormalData(DeviceInfo info, int id, BytesStream stream) {
        boolean result = false;
        // Logs the whole body decoded as text with the platform charset, including the id and
        // binary fields.
        if(stream.getBuffer()!=null&&stream.getBuffer().getBuffer()!=null){
            Log.i(TAG, "stream buffer = "+new String(stream.getBuffer().getBuffer()));
        }
        if (info != null) {
            switch (id) {
                case iSLanMessageID.CTS_HEARTBEAT: {
                    // heartbeat from a connected client: answer and reset its timeout
                    if (_checkAddr(info.getIp())) {

                        BytesStream heartbeatStream = new BytesStream();
                        heartbeatStream.writeInt(iSLanMessageID.STC_HEARTBEAT_REQUEST);
                        byte[] data = heartbeatStream.getBuffer().getBuffer();
                        iSLanMessage msg = new iSLanMessage();
                        result =
                                _sendData(info.getIp(), _getSenderPort(),
                                        msg.make(_getSenderFilter(), _getReceiverFilter(), data));
                        // The reset comes after the reply, so this client's timeout starts over.
                        // _checkAddr above has already returned false if mServerHeartbeat was
                        // null.
                        mServerHeartbeat.reset(info.getIp());
                    }
                    break;
                }

                // Discovery is open to any sender: there is no _checkAddr, and there is no payload
                // to read.
                case iSLanMessageID.CTS_INFO: {
                    mProtocolCallback.onDeviceDiscovery(info);
                    break;
                }

                // Login is not gated, because a client enters the server heartbeat only when
                // connectEcho accepts it. The fields are read as name then password, the order
                // connect writes them.
                case iSLanMessageID.CTS_LOGIN: {
                    String name = stream.readString();
                    String password = stream.readString();
                    mProtocolCallback.onConnect(info, name, password);
                    break;
                }

                // onDisconnect runs before the removal. After removal, every later gated command
                // from this IP fails _checkAddr until a new login is accepted.
                case iSLanMessageID.CTS_LOGOUT: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onDisconnect(info);
                        mServerHeartbeat.remove(info.getIp());
                    }
                    break;
                }

                case iSLanMessageID.CTS_KEY: {
                    if (_checkAddr(info.getIp())) {
                        int key = stream.readInt();
                        mProtocolCallback.onKey(info, key);
                    }
                    break;
                }

                case iSLanMessageID.CTS_TOUCH: {
                    // One int followed by two doubles, the order touch writes them.
                    if (_checkAddr(info.getIp())) {
                        int event = stream.readInt();
                        double x = stream.readDouble();
                        double y = stream.readDouble();
                        mProtocolCallback.onTouch(info, event, x, y);
                    }
                    break;
                }

                case iSLanMessageID.CTS_SCREEN_SNAP: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onScreenSnap(info);
                    }
                    break;
                }

                case iSLanMessageID.CTS_SHOW_PIX: {
                    if (_checkAddr(info.getIp())) {
                        String url = stream.readString();
                        boolean isScreenSaver = stream.readBoolean();
                        mProtocolCallback.onShowPix(info, url, isScreenSaver);
                    }
                    break;
                }

                case iSLanMessageID.CTS_ADD_SHOW_PIX: { 
                    if (_checkAddr(info.getIp())) {
                        String url = stream.readString();
                        boolean isScreenSaver = stream.readBoolean();
                        mProtocolCallback.onAddShowPix(info, url, isScreenSaver);
                    }
                    break;
                }

                // The third field is the boolean that showVideo writes; it is passed as the last
                // argument, after time.
                case iSLanMessageID.CTS_SHOW_VIDEO: {
                    if (_checkAddr(info.getIp())) {
                        String url = stream.readString();
                        String name = stream.readString();
                        boolean isWebsite = stream.readBoolean();
                        int time = stream.readInt();
                        mProtocolCallback.onShowVideo(info, url, name, time, isWebsite);
                    }
                    break;
                }

                case iSLanMessageID.CTS_ADD_SHOW_VIDEO: { 
                    if (_checkAddr(info.getIp())) {
                        String url = stream.readString();
                        String name = stream.readString();
                        boolean isWebsite = stream.readBoolean();
                        int time = stream.readInt();
                        mProtocolCallback.onAddShowVideo(info, url, name, time, isWebsite);
                    }
                    break;
                }

                // Here the boolean follows the url directly, matching showAudio's layout rather
                // than the video layout.
                case iSLanMessageID.CTS_SHOW_MUSIC: {
                    if (_checkAddr(info.getIp())) {
                        String url = stream.readString();
                        boolean isWebsite = stream.readBoolean();
                        String songName = stream.readString();
                        String artistName = stream.readString();
                        String albumName = stream.readString();
                        int time = stream.readInt();
                        mProtocolCallback.onShowAudio(info, url, songName, artistName, albumName, time,
                                isWebsite);
                    }
                    break;
                }

                case iSLanMessageID.CTS_ADD_SHOW_MUSIC: { 
                    if (_checkAddr(info.getIp())) {
                        String url = stream.readString();
                        boolean isWebsite = stream.readBoolean();
                        String songName = stream.readString();
                        String artistName = stream.readString();
                        String albumName = stream.readString();
                        int time = stream.readInt();
                        mProtocolCallback.onAddShowAudio(info, url, songName, artistName, albumName, time,
                                isWebsite);
                    }
                    break;
                }

                case iSLanMessageID.CTS_CLOSE_ALL_WINDOW: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onCloseAllWindow(info);
                    }
                    break;
                }

                // Accepted from any sender and ignored; no payload is read.
                case iSLanMessageID.CTS_HIDE_VIEW_ICON: {
                    break;
                }

                case iSLanMessageID.CTS_PLAYER_START: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onPlayStart(info);
                    }
                    break;
                }

                case iSLanMessageID.CTS_PLAYER_PAUSE: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onPlayPause(info);
                    }
                    break;
                }

                case iSLanMessageID.CTS_PLAYER_SEEK: {
                    if (_checkAddr(info.getIp())) {
                        int seek = stream.readInt();
                        mProtocolCallback.onPlaySeek(info, seek);
                    }
                    break;
                }

                // The url is read only for accepted clients and passed to onSetDesktop unchecked.
                case iSLanMessageID.CTS_SET_DESKTOP: {
                    if (_checkAddr(info.getIp())) {
                        String url = stream.readString();
                        mProtocolCallback.onSetDesktop(info, url);
                    }
                    break;
                }

                case iSLanMessageID.CTS_GET_APP_LIST: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onGetAppList(info);
                    }
                    break;
                }

                case iSLanMessageID.CTS_START_APP: {
                    if (_checkAddr(info.getIp())) {
                        String packageName = stream.readString();
                        mProtocolCallback.onStartApp(info, packageName);
                    }
                    break;
                }

                case iSLanMessageID.CTS_GET_SEEK: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onGetSeek(info);
                    }
                    break;
                }

                // One int device followed by three doubles, as sensor writes them.
                case iSLanMessageID.CTS_SENSOR: {
                    if (_checkAddr(info.getIp())) {
                        int device = stream.readInt();
                        double x = stream.readDouble();
                        double y = stream.readDouble();
                        double z = stream.readDouble();
                        mProtocolCallback.onSensor(info, device, x, y, z);
                    }
                    break;
                }

                case iSLanMessageID.CTS_STOP_APP: {
                    if (_checkAddr(info.getIp())) {
                        String packageName = stream.readString();
                        mProtocolCallback.onStopApp(info, packageName);
                    }
                    break;
                }

                case iSLanMessageID.CTS_PLAYER_STOP: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onPlayStop(info);
                    }
                    break;
                }

                case iSLanMessageID.CTS_PLAYER_NEXT: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onPlayNext(info);
                    }
                    break;
                }

                case iSLanMessageID.CTS_PLAYER_PREVIOUS: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onPlayPrevious(info);
                    }
                    break;
                }

                case iSLanMessageID.CTS_GET_PLAYER_STATE: {
                    if (_checkAddr(info.getIp())) {
                        mProtocolCallback.onGetPlayerState(info);
                    }
                    break;
                }

                case iSLanMessageID.CTS_SET_ROTATION: {
                    if (_checkAddr(info.getIp())) {
                        int angle = stream.readInt();
                        mProtocolCallback.onSetRotation(info, angle);
                    }
                    break;
                }

                case iSLanMessageID.CTS_DOWNLOAD_APK: {
                    if (_checkAddr(info.getIp())) {
                        String apkPath = stream.readString();
                        mProtocolCallback.onDownLoadApk(info, apkPath);
                    }
                    break;
                }
                
                // The text is read and passed on only when the sender is an accepted client.
                case iSLanMessageID.CTS_VOICE_TEXT: {
                    Log.i(TAG, "iSLanMessageID.CTS_VOICE_TEXT");
                    if (_checkAddr(info.getIp())) {
                      String text = stream.readString();
                      Log.i(TAG, "CTS_VOICE_TEXT = " + text);
                      mProtocolCallback.onVoiceText(info, text);
                    }
                    break;
                }

                case iSLanMessageID.CTS_UNINSTALL_APK: {
                    if (_checkAddr(info.getIp())) {
                        String packName = stream.readString();
                        mProtocolCallback.onUninstallApk(info, packName);
                    }
                    break;
                }

                // Unknown ids with the request bit clear end up here and are only logged.
                default: {
                    Log.e(TAG, "_onNormalData(): unknow message id!");
                    break;
                }
            }
        } else {
            Log.d(TAG, "_onNormalData(): info is null!");
        }
        Log.d(TAG, "_onNormalData() end");
        return result;
    }

    /**
     * Handles replies, including those built by the Echo methods and the server's heartbeat reply.
     * None of these cases checks _checkAddr, so replies are accepted from any address. result is
     * never set, so the return value is always false.
     */
    private boolean _onRequestData(DeviceInfo info, int id, BytesStream stream) {
        Log.d(TAG, "_onRequestData() start");
        boolean result = false;
        if (info != null) {
            switch (id) {

                case iSLanMessageID.STC_HEARTBEAT_REQUEST: {
                    Log.d(TAG, "_onRequestData() STC_HEARTBEAT_REQUEST ip = " + info.getIp());
                    // Keeps the client heartbeat entry for this server alive. Without these
                    // replies, the server's IP times out and onDisconnect fires.
                    mClientHeartbeat.reset(info.getIp());
                    break;
                }

                case iSLanMessageID.STC_INFO_REQUEST: {
                    // Follows the order deviceDiscoveryEcho writes; the leading byte and the port
                    // int are read only to move past them.
                    stream.readByte();
                    long ip = stream.readLong();
                    stream.readInt();
                    String hostName = stream.readString();
                    String deviceID = stream.readString();
                    boolean state = stream.readBoolean();
                    info.setName(hostName);
                    // The IP comes from the payload, not the packet, and is turned back into text
                    // with IpConvert before onDeviceDiscoveryEcho sees it.
                    info.setIp(IpConvert.longToString(ip));
                    info.setPasswordFlag(state);
                    info.setDeviceID(deviceID);
                    mProtocolCallback.onDeviceDiscoveryEcho(info);
                    break;
                }

                case iSLanMessageID.STC_LOGIN_REQUEST: {
                    boolean connect = stream.readBoolean();
                    String host = stream.readString();
                    mProtocolCallback.onConnectEcho(info, connect, host);
                    Log.d(TAG, "_onRequestData() start ClientHeartbeat");
                    // On acceptance, the client heartbeat is cleared and given only this server's
                    // IP, so a new login replaces any earlier server. A refusal leaves it
                    // unchanged. The callback above has already run while the list still held the
                    // old entry.
                    if (connect) {
                        mClientHeartbeat.removeAll();
                        mClientHeartbeat.add(info.getIp());
                    }
                    break;
                }

                // Received and ignored.
                case iSLanMessageID.STC_LOGOUT_REQUEST: {
                    break;
                }

                // Reads the name and then the time, as showAudioEcho writes them.
                case iSLanMessageID.STC_SHOW_MUSIC_REQUEST: {
                    String audioName = stream.readString();
                    int audioTime = stream.readInt();
                    mProtocolCallback.onShowAudioEcho(info, audioName, audioTime);
                    break;
                }
                case iSLanMessageID.STC_SCREEN_SNAP_REQUEST: {
                    // Reads the URL only when the flag is true, mirroring screenSnapEcho;
                    // otherwise url stays null for the callback.
                    boolean haveUrl =  stream.readBoolean();
                    String url = null;
                    if(haveUrl){
                        url = stream.readString();
                    }
                    mProtocolCallback.onScreenSnapEcho(info, url);
                    break;
                }

                case iSLanMessageID.STC_SHOW_VIDEO_REQUEST: {
                    String videoName = stream.readString();
                    int videoTime = stream.readInt();
                    mProtocolCallback.onShowVideoEcho(info, videoName, videoTime);
                    break;
                }

                case iSLanMessageID.STC_GET_APP_LIST_REQUEST: {
                    String appList = stream.readString();
                    mProtocolCallback.onGetAppListEcho(info, appList);
                    break;
                }

                case iSLanMessageID.STC_GET_SEEK_REQUEST: {
                    int seek = stream.readInt();
                    mProtocolCallback.onGetSeekEcho(info, seek);
                    break;
                }

                case iSLanMessageID.STC_GET_PLAYER_STATE_REQUEST: {
                    int playerState = stream.readInt();
                    mProtocolCallback.onGetPlayerStateEcho(info, playerState);
                    break;
                }

                default: {
                    Log.e(TAG, "_onRequestData(): unknow message id!");
                    break;
                }
            }
        } else {
            Log.d(TAG, "_onRequestData(): info is null!");
        }
        Log.d(TAG, "_onRequestData() end");
        return result;
    }

    /**
     * Rejects a null ip, null data, or a port outside 1..65535 by returning false without sending;
     * for example, 5000 passes while 0 and 70000 fail. InetAddress.getByName also accepts host
     * names. The datagram is sent by mUdpSender on a new thread that the caller joins. The caller
     * blocks until send returns, while the socket call runs off the calling thread, as Android
     * requires when that thread is the main one.
     */
    private boolean _sendData(String ip, int port, byte[] data) {
        boolean result = false;
        if (ip != null && port > 0 && port <= 0xFFFF && data != null) {
            try {
                final DatagramPacket pack =
                        new DatagramPacket(data, data.length, InetAddress.getByName(ip), port);
                if (pack != null) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            mUdpSender.send(pack);
                        }
                    };
                    thread.start();
                    // each datagram leaves before the next one is sent, so they keep their order
                    thread.join();
                    // true means the packet was built and the send thread finished; it carries no
                    // result from mUdpSender.send.
                    result = true;
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                result = false;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            Log.e(TAG, "_sendData: paramater error");
        }
        return result;
    }

    /**
     * Role 0 listens on 5000 and any other role on 5001. _getSenderPort returns the opposite, so a
     * role-0 device sends to 5001, where the other role listens, and the other role sends to 5000.
     * The role is read from the current description on every call.
     */
    private int _getReceiverPort() {
        Log.d(TAG, "_getReceiverPort() start");
        int result = 0;
        if (mInfoCallback.getDeviceDescription().getRole() == 0) {
            result = 5000;
            Log.d(TAG, "_getReceiverPort() end = 5000");
        } else {
            result = 5001;
            Log.d(TAG, "_getReceiverPort() end = 5001");
        }
        return result;
    }

    /**
     * Picks one of two fixed strings by role, the reverse of _getSenderFilter: the sender filter
     * of one role is the receiver filter of the other. Every make call passes the sender filter
     * first and the receiver filter second.
     */
    private String _getReceiverFilter() {
        String filter = null;
        if (mInfoCallback.getDeviceDescription().getRole() == 0) {
            filter = "com.zalritix.istouch.client.screenmoving.application.MainApplication";
        } else {
            filter = "com.zalritix.istouch.server.service.NetworkService";
        }
        return filter;
    }

    /**
     * The same role rule as a ternary: 5001 for role 0, 5000 otherwise.
     */
    private int _getSenderPort() {
        return mInfoCallback.getDeviceDescription().getRole() == 0 ? 5001
                : 5000;
    }

    private String _getSenderFilter() {
        String filter = null;
        if (mInfoCallback.getDeviceDescription().getRole() == 0) {
            filter = "com.zalritix.istouch.server.service.NetworkService";
        } else {
            filter = "com.zalritix.istouch.client.screenmoving.application.MainApplication";
        }
        return filter;
    }

    /**
     * An address counts as accepted only while mServerHeartbeat exists and lists it. Matching is
     * exact string equality, so a null ip never matches. The list from getValue is scanned
     * linearly for every gated command.
     */
    protected boolean _checkAddr(String ip) {
        boolean state = false;
        if (mServerHeartbeat != null) {
            List<String> value = mServerHeartbeat.getValue();
            int count = value.size();
            for (int i = 0; i < count; i++) {
                String temp = value.get(i);
                if (temp.equals(ip)) {
                    state = true;
                    break;
                }
            }
        } else {
            Log.d(TAG, "_checkAddr() mServerHeartbeat = null");
        }
        return state;
    }

}
