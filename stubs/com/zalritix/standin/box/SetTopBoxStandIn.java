/*
 * Stand-in for the set-top box (a device that can't be had here). It listens on UDP port 5000 of
 * this machine, speaks iSLan as the project's own classes frame it (BytesStream, iSLanMessage,
 * IpConvert) and replies to the sender's address on port 5001: discovery (advertising 127.0.0.1),
 * login with an empty password (Host = the box-schedule URL DEFAULT_HOST), heartbeat, a
 * small player that keeps its state from what it is sent, and its installed apps (list, start,
 * stop). A screen snap answers SNAP_URL, a picture of its screen that the HTTP server stand-in serves.
 */
package com.zalritix.standin.box;

import com.zalritix.android.mtpi.protocol.islan.udp.data.BytesStream;
import com.zalritix.android.mtpi.protocol.islan.udp.message.iSLanMessage;
import com.zalritix.android.mtpi.protocol.islan.udp.message.iSLanMessageID;
import com.zalritix.android.mtpi.protocol.islan.udp.utility.IpConvert;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTopBoxStandIn {
    public static final int PORT = 5000;
    public static final int CLIENT_PORT = 5001;
    public static final String ADDRESS = "127.0.0.1";
    public static final String DEFAULT_HOST =
            "http://epg-panel.example:7070/lvoms-epg/epg/getAllDayPrograms.shtml?templateId=0282";
    /** The picture of the box's screen (stubs/http/snap/box.png, served by HttpServerStandIn). */
    public static final String SNAP_URL = "http://images.example:8080/snap/box.png";

    /** Player states as the box reports them. */
    public static final int STATE_NONE = -1;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    private static final String SENDER = "com.zalritix.istouch.server.service.NetworkService";
    private static final String RECEIVER =
            "com.zalritix.istouch.client.screenmoving.application.MainApplication";

    private final String name = "Box";
    private final String deviceId = "box-0001";

    private DatagramSocket socket;
    private Thread thread;
    private volatile boolean answerHeartbeats = true;

    private final Set<String> clients = new HashSet<>();
    private final List<Integer> keys = new ArrayList<>();
    private final List<Integer> received = new ArrayList<>();
    /** Installed apps: package name -> label; and those running. */
    private final Map<String, String> apps = new LinkedHashMap<>();
    private final Set<String> running = new HashSet<>();
    /** Length in ms of whatever the box is asked to play. */
    private final int mediaDuration = 30 * 60 * 1000;
    private int state = STATE_NONE;
    private String url;
    private String mediaName;
    /** Position in seconds at playStartedAt (or now, when not playing). */
    private int position;
    private long playStartedAt;

    public SetTopBoxStandIn() {
        apps.put("com.zalritix.standin.box.player", "Player");
        apps.put("com.zalritix.standin.box.settings", "Settings");
    }

    public synchronized void start() throws SocketException {
        if (socket != null) {
            return;
        }
        DatagramSocket s = new DatagramSocket(null);
        s.bind(new InetSocketAddress(PORT));
        socket = s;
        thread = new Thread(() -> {
            byte[] buffer = new byte[4096];
            while (!s.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(packet);
                } catch (IOException e) {
                    break;
                }
                iSLanMessage message = new iSLanMessage();
                if (message.unmake(packet.getData())) {
                    handle(packet.getAddress(), new BytesStream(message.getBody()));
                }
            }
        }, "SetTopBoxStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        Thread t;
        synchronized (this) {
            if (socket == null) {
                return;
            }
            socket.close();
            socket = null;
            t = thread;
            thread = null;
            clients.clear();
        }
        try {
            t.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** false: heartbeats go unanswered, as from a box that went away. */
    public void setAnswerHeartbeats(boolean answer) {
        answerHeartbeats = answer;
    }

    public synchronized int getPlayerState() {
        return state;
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized String getMediaName() {
        return mediaName;
    }

    /** Current position in seconds. */
    public synchronized int getSeek() {
        int seconds = position;
        if (state == STATE_PLAYING) {
            seconds += (int) ((System.currentTimeMillis() - playStartedAt) / 1000);
        }
        return Math.min(seconds, mediaDuration / 1000);
    }

    /** The key codes (VKeyValue) received from logged-in clients. */
    public synchronized List<Integer> getKeys() {
        return new ArrayList<>(keys);
    }

    /** The id of every message that came in, in order. */
    public synchronized List<Integer> getReceivedIds() {
        return new ArrayList<>(received);
    }

    public synchronized Set<String> getRunningApps() {
        return new HashSet<>(running);
    }

    public synchronized boolean isLoggedIn(String ip) {
        return clients.contains(ip);
    }

    private synchronized void handle(InetAddress from, BytesStream in) {
        try {
            answer(from, in);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answer(InetAddress from, BytesStream in) throws JSONException {
        String ip = from.getHostAddress();
        int id = in.readInt();
        received.add(id);
        if (id == iSLanMessageID.CTS_INFO) {
            BytesStream out = reply(iSLanMessageID.STC_INFO_REQUEST);
            out.writeByte((byte) 0);
            out.writeLong(IpConvert.stringToLong(ADDRESS));
            out.writeInt(PORT);
            out.writeString(name);
            out.writeString(deviceId);
            out.writeBoolean(false); // no password
            send(from, out);
            return;
        }
        if (id == iSLanMessageID.CTS_LOGIN) {
            in.readString();
            String given = in.readString();
            boolean ok = given == null || given.isEmpty();
            if (ok) {
                clients.add(ip);
            }
            BytesStream out = reply(iSLanMessageID.STC_LOGIN_REQUEST);
            out.writeBoolean(ok);
            out.writeString(ok ? DEFAULT_HOST : null);
            send(from, out);
            return;
        }
        if (!clients.contains(ip)) {
            return;
        }
        switch (id) {
            case iSLanMessageID.CTS_HEARTBEAT:
                if (answerHeartbeats) {
                    send(from, reply(iSLanMessageID.STC_HEARTBEAT_REQUEST));
                }
                break;
            case iSLanMessageID.CTS_LOGOUT:
                clients.remove(ip);
                break;
            case iSLanMessageID.CTS_KEY:
                keys.add(in.readInt());
                break;
            case iSLanMessageID.CTS_SHOW_VIDEO: {
                url = in.readString();
                mediaName = in.readString();
                in.readBoolean();
                position = 0;
                play();
                BytesStream out = reply(iSLanMessageID.STC_SHOW_VIDEO_REQUEST);
                out.writeString(mediaName);
                out.writeInt(mediaDuration);
                send(from, out);
                break;
            }
            case iSLanMessageID.CTS_PLAYER_START:
                if (url != null && state != STATE_PLAYING) {
                    play();
                }
                break;
            case iSLanMessageID.CTS_PLAYER_PAUSE:
                if (state == STATE_PLAYING) {
                    position = getSeek();
                    state = STATE_PAUSED;
                }
                break;
            case iSLanMessageID.CTS_PLAYER_STOP:
                if (url != null) {
                    position = 0;
                    state = STATE_STOPPED;
                }
                break;
            case iSLanMessageID.CTS_PLAYER_SEEK:
                position = Math.max(0, Math.min(in.readInt(), mediaDuration / 1000));
                playStartedAt = System.currentTimeMillis();
                break;
            case iSLanMessageID.CTS_GET_SEEK: {
                BytesStream out = reply(iSLanMessageID.STC_GET_SEEK_REQUEST);
                out.writeInt(getSeek());
                send(from, out);
                break;
            }
            case iSLanMessageID.CTS_SCREEN_SNAP: {
                BytesStream out = reply(iSLanMessageID.STC_SCREEN_SNAP_REQUEST);
                out.writeBoolean(true);
                out.writeString(SNAP_URL);
                send(from, out);
                break;
            }
            case iSLanMessageID.CTS_GET_APP_LIST: {
                JSONObject data = new JSONObject();
                int i = 0;
                for (Map.Entry<String, String> app : apps.entrySet()) {
                    JSONObject item = new JSONObject();
                    item.put("Name", app.getValue());
                    item.put("PackageName", app.getKey());
                    data.put(String.valueOf(i++), item.toString());
                }
                data.put("Size", i);
                BytesStream out = reply(iSLanMessageID.STC_GET_APP_LIST_REQUEST);
                out.writeString(data.toString());
                send(from, out);
                break;
            }
            case iSLanMessageID.CTS_START_APP: {
                String pkg = in.readString();
                if (apps.containsKey(pkg)) {
                    running.add(pkg);
                }
                break;
            }
            case iSLanMessageID.CTS_STOP_APP:
                running.remove(in.readString());
                break;
            case iSLanMessageID.CTS_GET_PLAYER_STATE: {
                BytesStream out = reply(iSLanMessageID.STC_GET_PLAYER_STATE_REQUEST);
                out.writeInt(state);
                send(from, out);
                break;
            }
            default:
                break;
        }
    }

    private void play() {
        state = STATE_PLAYING;
        playStartedAt = System.currentTimeMillis();
    }

    private static BytesStream reply(int id) {
        BytesStream out = new BytesStream();
        out.writeInt(id);
        return out;
    }

    private void send(InetAddress to, BytesStream body) {
        byte[] frame = new iSLanMessage().make(SENDER, RECEIVER, body.getBuffer().getBuffer());
        try {
            DatagramSocket s = socket;
            if (s != null) {
                s.send(new DatagramPacket(frame, frame.length, to, CLIENT_PORT));
            }
        } catch (IOException e) {
            // the client is gone: nothing to answer
        }
    }
}
