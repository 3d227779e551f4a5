/*
 * Test helper for the phone role that is also its own event callback. start points the emulated
 * Wi-Fi at loopback, registers itself as the ApiManager callback, builds MtpiService from the
 * intent the application queued, and waits until iSLan has bound its port. The echo callbacks
 * store their results in public fields that tests poll through await, which idles the main looper
 * between checks. discover and connect need start first, and connect uses the first box found.
 */
package com.zalritix.android.mtpi.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.business.appmgr.AppManager;
import com.zalritix.istouch.client.screenmoving.api.ApiManager;
import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The phone side as the app joins it: the manifest's MainApplication with its ApiManager and the
 * callback set through it, and the MtpiService it asked for, driven by Robolectric. The phone's
 * Wi-Fi is this machine (127.0.0.1/8), so discovery goes to 127.255.255.255.
 */
public class Phone extends EventCallbackAdapter {
    /**
     * Set when the helper is built, so the application and its ApiManager exist before start.
     */
    public final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    public final ApiManager api = app.getApiManager();
    public ServiceController<MtpiService> service;

    public final List<DeviceInfo> found = new ArrayList<>();
    public final List<String> tags = new ArrayList<>();
    public final List<Boolean> connectEchoes = new ArrayList<>();
    public int disconnects;
    public String videoName;
    /**
     * -1 here and in seek mean no echo yet; playerState starts at 0.
     */
    public int videoDuration = -1;
    public int seek = -1;
    public int playerState;
    public ArrayList<AppManager.AppInfo> apps;
    public String snap;

    public Phone start() {
        wifiOnLoopback(app);
        app.setApiManagerCallback(this);
        // Other services may be queued first, so the loop walks the queue until MtpiService's
        // intent.
        Intent intent = shadowOf(app).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(MtpiService.class.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // Runs onCreate and then onStartCommand with start ID 1.
        service = Robolectric.buildService(MtpiService.class, intent).create().startCommand(0, 1);
        awaitIslanStarted();
        return this;
    }

    /** Until the service's iSLan has bound its port: probing the port itself could take it from the service. */
    public static void awaitIslanStarted() {
        await(() -> ShadowLog.getLogsForTag("iSLan").stream().anyMatch(log -> log.msg.equals("start() end")));
    }

    /** deviceDiscovery until a box answers. */
    public void discover() {
        // Sends discovery again on each 100 ms poll for as long as no box has been found.
        await(() -> {
            if (found.isEmpty()) {
                api.deviceDiscovery();
            }
            return !found.isEmpty();
        });
    }

    /** Connects to the first box found, as the app's caller does; returns its tag. */
    public String connect() {
        discover();
        DeviceInfo box = found.get(0);
        String tag = tags.get(0);
        MainApplication.addDevice(box);
        // Passes the device ID and the tag from discovery, not the IP.
        api.connect("Phone", "", box.getDeviceID(), box.getProtocol(), box.getExt(), tag);
        await(() -> !connectEchoes.isEmpty());
        // Only after a true echo does it record the server address, the tag and the Online state.
        if (connectEchoes.get(0)) {
            MainApplication.setmServerAddr(box.getIp());
            MainApplication.setTag(tag);
            app.setState(MainApplication.State.Online);
        }
        return tag;
    }

    public void stop() {
        service.destroy();
    }

    /** The phone's Wi-Fi lease: 127.0.0.1/8, so the iSLan discovery broadcast stays on this machine. */
    public static void wifiOnLoopback(Context context) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x000000FF;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails after 15 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static boolean portFree(int port) {
        // Opening the socket succeeds only if nothing holds the port, and try-with-resources
        // closes it again at once.
        try (DatagramSocket socket = new DatagramSocket(port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDeviceDiscoveryEcho(DeviceInfo info, String tag) {
        // Answers without a name are skipped, so found holds only named boxes and its indexes line
        // up with tags.
        if (info.getName() != null && info.getName().length() > 0) {
            found.add(info);
            tags.add(tag);
        }
    }

    @Override
    public void onConnectEcho(boolean result) {
        connectEchoes.add(result);
    }

    @Override
    public void onDisconnect() {
        disconnects++;
    }

    @Override
    public boolean onShowVideoEcho(String name, int duration) {
        videoName = name;
        videoDuration = duration;
        return false;
    }

    @Override
    public boolean onGetSeekEcho(int time) {
        seek = time;
        return false;
    }

    @Override
    public boolean onGetAppListEcho(ArrayList<AppManager.AppInfo> list) {
        apps = list;
        return false;
    }

    @Override
    public boolean onScreenSnapEcho(String url) {
        snap = url;
        return false;
    }

    @Override
    public boolean onGetPlayerStateEcho(int state) {
        playerState = state;
        return false;
    }
}
