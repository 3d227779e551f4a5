/*
 * Stand-in for the set-top box's DLNA renderer (a device this machine lacks): a media renderer in
 * this process, found through the Cling stand-in's in-process network. It has the UPnP AVTransport
 * service and the box's ExpandService, and keeps what it is sent: the AVTransport URI, the
 * transport state, the play position (moving on while playing, set by Seek) and every action in
 * order. ConnectEcho answers LocalHost = {"Host","ServerIp"}, HeartBeat the same ServerIp,
 * GetAppList its apps as AppData. For the tests it can go away (stop), leave out its
 * ExpandService, and fail chosen actions.
 */
package com.zalritix.standin.dlna;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.UDAServiceId;
import org.teleal.cling.support.model.TransportState;
import org.teleal.cling.transport.InProcessNetwork;

public class RendererStandIn {

    /** The box schedule (HTTP server stand-in) the box hands a client that connects. */
    public static final String DEFAULT_HOST =
            "http://epg-panel.example:7070/lvoms-epg/epg/getAllDayPrograms.shtml?templateId=0282";

    private final String name = "DLNA Renderer";
    private final String deviceId = "renderer-1";
    /** Goes out as the model description, which the client reads as the device's address. */
    private final String ip = "127.0.0.1";
    private final int durationSeconds = 3600;
    private final String[][] apps =
            {{"com.example.tvguide", "TV Guide"}, {"com.example.music", "Music"}};
    private boolean withExpandService = true;
    private final Set<String> failing = new HashSet<>();

    private RemoteDevice device;
    private boolean alive;
    private final List<String> received = new ArrayList<>();
    private String uri;
    private String nextUri;
    private String previousUri;
    private TransportState state = TransportState.NO_MEDIA_PRESENT;
    private long positionMillis;
    private long playingSince;

    /** The renderer offers AVTransport only. */
    public RendererStandIn withoutExpandService() {
        withExpandService = false;
        return this;
    }

    /** These actions fail on the renderer (UPnP error 501), e.g. "HeartBeat": no more answers. */
    public synchronized RendererStandIn failing(String... actionNames) {
        failing.addAll(Arrays.asList(actionNames));
        return this;
    }

    /** Comes up on the in-process network, where a control point's search finds it. */
    public synchronized RendererStandIn start() {
        Service avTransport = new Service(new UDAServiceId("AVTransport"), this::execute,
                "SetAVTransportURI", "SetNextAVTransportURI", "Play", "Pause", "Stop", "Seek",
                "Next", "Previous", "GetPositionInfo", "GetTransportInfo");
        Service expand = new Service(new UDAServiceId("ExpandService"), this::execute,
                "ConnectEcho", "HeartBeat", "DisConnect", "Key", "Touch", "Sensor", "ScreenSnap",
                "ScreenSnapEcho", "CloseWindow", "SetDeskTop", "StartApp", "StopApp",
                "SetRotation", "GetAppList", "GetAppListEcho", "GetSeekEcho", "UnInstallApk",
                "DownLoadApk");
        Service[] services = withExpandService ? new Service[] {avTransport, expand}
                : new Service[] {avTransport};
        device = new RemoteDevice(new DeviceIdentity("uuid:" + deviceId),
                new DeviceType("schemas-upnp-org", "MediaRenderer", 1),
                new DeviceDetails(name, new ModelDetails(ip, deviceId)), services);
        alive = true;
        InProcessNetwork.alive(device);
        return this;
    }

    /** Goes away: says goodbye on the network; actions sent to it afterwards get no answer. */
    public void stop() {
        RemoteDevice gone;
        synchronized (this) {
            alive = false;
            gone = device;
        }
        if (gone != null) {
            InProcessNetwork.byebye(gone);
        }
    }

    /** Every action received, in order, as "Name Input=value ...". */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized TransportState getTransportState() {
        return state;
    }

    private synchronized void execute(ActionInvocation invocation) throws ActionException {
        if (!alive) {
            throw new ActionException(408, "No response from " + name);
        }
        String action = invocation.getAction().getName();
        StringBuilder record = new StringBuilder(action);
        for (ActionArgumentValue value : invocation.getInput()) {
            record.append(' ').append(value);
        }
        received.add(record.toString());
        if (failing.contains(action)) {
            throw new ActionException(501, "Action Failed");
        }
        ActionArgumentValue instance = invocation.getInput("InstanceID");
        if (instance != null && !"0".equals(instance.getValue().toString())) {
            throw new ActionException(718, "Invalid InstanceID");
        }
        try {
            switch (action) {
                case "SetAVTransportURI":
                    uri = (String) invocation.getInput("CurrentURI").getValue();
                    positionMillis = 0;
                    playingSince = System.currentTimeMillis();
                    if (state == TransportState.NO_MEDIA_PRESENT) {
                        state = TransportState.STOPPED;
                    }
                    break;
                case "SetNextAVTransportURI":
                    nextUri = (String) invocation.getInput("NextURI").getValue();
                    break;
                case "Play":
                    if (uri == null) {
                        throw new ActionException(701, "Transition not available");
                    }
                    if (state != TransportState.PLAYING) {
                        playingSince = System.currentTimeMillis();
                        state = TransportState.PLAYING;
                    }
                    break;
                case "Pause":
                    if (state != TransportState.PLAYING) {
                        throw new ActionException(701, "Transition not available");
                    }
                    positionMillis = position();
                    state = TransportState.PAUSED_PLAYBACK;
                    break;
                case "Stop":
                    if (uri == null) {
                        throw new ActionException(701, "Transition not available");
                    }
                    positionMillis = 0;
                    state = TransportState.STOPPED;
                    break;
                case "Seek":
                    seek(invocation);
                    break;
                case "Next":
                    if (nextUri == null) {
                        throw new ActionException(711, "Illegal seek target");
                    }
                    previousUri = uri;
                    uri = nextUri;
                    nextUri = null;
                    positionMillis = 0;
                    playingSince = System.currentTimeMillis();
                    break;
                case "Previous":
                    if (previousUri == null) {
                        throw new ActionException(711, "Illegal seek target");
                    }
                    nextUri = uri;
                    uri = previousUri;
                    previousUri = null;
                    positionMillis = 0;
                    playingSince = System.currentTimeMillis();
                    break;
                case "GetPositionInfo":
                    invocation.setOutput("TrackURI", uri == null ? "" : uri);
                    invocation.setOutput("TrackDuration", time(uri == null ? 0 : durationSeconds));
                    invocation.setOutput("RelTime", time(position() / 1000));
                    break;
                case "GetTransportInfo":
                    invocation.setOutput("CurrentTransportState", state.getValue());
                    break;
                case "ConnectEcho":
                    invocation.setOutput("LocalHost",
                            new JSONObject().put("Host", DEFAULT_HOST).put("ServerIp", ip).toString());
                    break;
                case "HeartBeat":
                    invocation.setOutput("ServerIp", ip);
                    break;
                case "GetAppList":
                    JSONObject data = new JSONObject().put("Size", apps.length);
                    for (int i = 0; i < apps.length; i++) {
                        data.put(String.valueOf(i), new JSONObject().put("PackageName", apps[i][0])
                                .put("Name", apps[i][1]).toString());
                    }
                    invocation.setOutput("AppData",
                            new JSONObject().put("appdata", data.toString()).toString());
                    break;
                default:
                    // Key, Touch, Sensor, ScreenSnap, CloseWindow, SetDeskTop, StartApp, StopApp,
                    // SetRotation, UnInstallApk, DownLoadApk, DisConnect and the echoes: recorded.
                    break;
            }
        } catch (JSONException e) {
            throw new ActionException(501, e.getMessage());
        }
    }

    private void seek(ActionInvocation invocation) throws ActionException {
        if (!"REL_TIME".equals(invocation.getInput("Unit").getValue())) {
            throw new ActionException(710, "Seek mode not supported");
        }
        String target = (String) invocation.getInput("Target").getValue();
        // The pattern admits only H:MM:SS. A REL_TIME target with fractional seconds, such as
        // "0:01:30.500", is allowed by the AVTransport time format but fails here with 711.
        if (uri == null || target == null || !target.matches("\\d+:\\d{2}:\\d{2}")) {
            throw new ActionException(711, "Illegal seek target");
        }
        String[] hms = target.split(":");
        long seconds = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60
                + Long.parseLong(hms[2]);
        if (seconds > durationSeconds) {
            throw new ActionException(711, "Illegal seek target");
        }
        positionMillis = seconds * 1000;
        playingSince = System.currentTimeMillis();
    }

    /** Play position in ms: moves on while playing, up to the end of the track. */
    private long position() {
        long position = positionMillis;
        if (state == TransportState.PLAYING) {
            position += System.currentTimeMillis() - playingSince;
        }
        return Math.min(position, durationSeconds * 1000L);
    }

    private static String time(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
