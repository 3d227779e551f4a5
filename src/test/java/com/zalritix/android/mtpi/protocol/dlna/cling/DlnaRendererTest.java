/*
 * End-to-end Robolectric tests of the DLNA path. Each test starts a renderer on loopback, gives
 * the app's MainApplication a Heard callback that records every echo as a short string in heard,
 * starts MtpiService from the intent the application queued, and binds the Cling UPnP service by
 * hand. Tests then call ApiManager and wait, pumping the main looper, until heard or the
 * renderer's log of received actions shows the expected result. Connect needs the tag taken from a
 * "found" entry, so discovery must come first.
 */
package com.zalritix.android.mtpi.protocol.dlna.cling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zalritix.android.mtpi.adapter.Adapter;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.business.appmgr.AppManager;
import com.zalritix.android.mtpi.protocol.islan.udp.socket.HeartbeatThread;
import com.zalritix.android.mtpi.service.MtpiService;
import com.zalritix.android.mtpi.service.Phone;
import com.zalritix.istouch.client.screenmoving.api.ApiManager;
import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.standin.dlna.RendererStandIn;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.support.model.TransportState;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The DLNA half of the MTPI library, as the app drives it: ApiManager of the manifest's
 * MainApplication (Protocol 3, role 1) through MtpiService to the renderer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaRendererTest {
    private static final String VIDEO = "http://live.example:8080/live/cctv1.m3u8";

    /**
     * Synchronized because library threads add to it while waitFor reads; tag() also locks it
     * while iterating.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    private AndroidUpnpServiceImpl upnp;
    private ServiceController<MtpiService> mtpi;
    private RendererStandIn renderer;

    /**
     * Tests that never call start leave these fields null, hence each check.
     */
    @After
    public void tearDown() {
        if (mtpi != null) {
            mtpi.destroy();
        }
        if (upnp != null) {
            upnp.onDestroy();
        }
        if (renderer != null) {
            renderer.stop();
        }
    }

    @Test
    public void discoveryFindsTheRendererAndConnectKeepsItsSession() throws Exception {
        start(new RendererStandIn());
        api().deviceDiscovery();
        // Heard writes the name, device ID, IP, protocol and then the tag; the protocol value 2 is
        // the one passed back to connect.
        waitFor("discovery", () -> heard.stream().anyMatch(
                e -> e.startsWith("found DLNA Renderer renderer-1 127.0.0.1 2 ")));
        api().connect("DLNA Renderer", "", "127.0.0.1", 2, null, tag());
        waitFor("connect", () -> heard.contains("connect true"));
        // After connect the renderer's host must be stored under "host" in the "host_name"
        // preferences.
        assertEquals(RendererStandIn.DEFAULT_HOST,
                app.getSharedPreferences("host_name", 0).getString("host", null));

        // Past HEARTBEAT_MAX heartbeats: the answers keep the session.
        fastHeartbeat();
        // More than 12 beats at the shortened period; the check that follows shows that answered
        // beats keep the session.
        waitFor("heartbeats", () -> count("HeartBeat") > 12);
        assertFalse(heard.contains("disconnect"));

        // With the renderer gone the beats go unanswered, and that must end in onDisconnect.
        renderer.stop();
        waitFor("renderer gone", () -> heard.contains("disconnect"));
    }

    @Test
    public void playbackDrivesTheRenderer() throws Exception {
        connected(new RendererStandIn());
        api().showVideo(VIDEO, "News", 0, false);
        api().playerStart();
        // Playback is checked on the renderer's own transport state and URI, not through echoes.
        waitFor("play", () -> renderer.getTransportState() == TransportState.PLAYING);
        assertEquals(VIDEO, renderer.getUri());

        api().playerPause();
        api().playerSeek(90);
        api().getSeek();
        api().getPlayerState();
        // Waits for the paused state (2); the seek and video echoes asked for before it are then
        // expected to be present, the latter with the duration the renderer reports.
        waitFor("paused state", () -> heard.contains("state 2"));
        assertTrue(heard.contains("seek 90"));
        assertTrue(heard.contains("video News 3600000"));

        api().playerStop();
        api().getPlayerState();
        // The echo reports 3 after stop and 1 after a later start.
        waitFor("stopped state", () -> heard.contains("state 3"));
        api().playerStart();
        api().getPlayerState();
        waitFor("playing state", () -> heard.contains("state 1"));

        api().playerNext();
        api().playerPrevious();
        // Exactly one of each, so neither action is sent twice.
        waitFor("next, previous", () -> count("Next") == 1 && count("Previous") == 1);
    }

    @Test
    public void expandServiceActionsReachTheRenderer() throws Exception {
        connected(new RendererStandIn());
        api().sendkey(19);
        api().sendTouch(1, 0.5, 0.25);
        api().sensor(1, 0.1, 0.2, 9.8);
        api().screenSnap();
        api().startApp("com.example.music");
        api().stopApp("com.example.music");
        api().getAppList();
        api().setDesktop("http://img.example/desk.jpg");
        api().setRotation(90);
        api().closeAllWindow();
        // CloseWindow is the last call made; once it is seen, the list is compared as a whole and
        // in order.
        waitFor("close all windows", () -> count("CloseWindow") == 1);
        List<String> expand = new ArrayList<String>(renderer.getReceived());
        // Heartbeats fall at unpredictable points, so they are dropped before the exact
        // comparison.
        expand.removeIf(a -> a.startsWith("HeartBeat"));
        // ConnectEcho comes from the connect in connected(); each later entry is the action name
        // followed by its arguments as Name=value pairs.
        assertEquals(List.of("ConnectEcho", "Key Key=19", "Touch Type=1 X=0.5 Y=0.25",
                "Sensor Type=1 X=0.1 Y=0.2 Z=9.8", "ScreenSnap",
                "StartApp PackName=com.example.music", "StopApp PackName=com.example.music",
                "GetAppList", "SetDeskTop Url=http://img.example/desk.jpg",
                "SetRotation Degrees=90", "CloseWindow"), expand);
        waitFor("app list", () -> heard.contains("apps TV Guide,Music"));
    }

    @Test
    public void disconnectTellsTheRenderer() throws Exception {
        connected(new RendererStandIn());
        api().disconnect();
        // The renderer must receive DisConnect once and the app must get onDisconnect.
        waitFor("disconnect", () -> count("DisConnect") == 1 && heard.contains("disconnect"));
    }

    @Test
    public void anActionFailingOnTheRendererGivesNoEcho() throws Exception {
        // The renderer fails GetPositionInfo, so getSeek must produce neither a seek nor a video
        // echo, while getPlayerState still answers -1.
        connected(new RendererStandIn().failing("GetPositionInfo"));
        api().getSeek();
        api().getPlayerState();
        // The state echo, requested after getSeek, is the sync point for the negative check below.
        waitFor("state after the failed seek", () -> heard.contains("state -1"));
        assertFalse(heard.stream().anyMatch(e -> e.startsWith("seek ") || e.startsWith("video ")));
    }

    @Test
    public void heartbeatsWithoutAnswerEndTheSession() throws Exception {
        connected(new RendererStandIn().failing("HeartBeat"));
        fastHeartbeat();
        waitFor("timeout", () -> heard.contains("disconnect"));
        // Exactly 10 beats go out before the session ends.
        assertEquals(10, count("HeartBeat"));
    }

    @Test
    public void aRendererWithoutExpandServiceTakesMediaButNoSession() throws Exception {
        start(new RendererStandIn().withoutExpandService());
        api().deviceDiscovery();
        // Only the tag is awaited, because this renderer never produces "connect true".
        waitFor("discovery", () -> tag() != null);
        api().connect("DLNA Renderer", "", "127.0.0.1", 2, null, tag());
        api().sendkey(19);
        api().showVideo(VIDEO, "News", 0, false);
        waitFor("uri", () -> VIDEO.equals(renderer.getUri()));
        // Of the connect, sendkey and showVideo calls, only one action is recorded by the
        // renderer.
        assertEquals(1, renderer.getReceived().size());
        assertFalse(heard.contains("connect true"));
    }

    @Test
    public void askingTheStateOfAConnectedRendererReportsTheRequestSent() throws Exception {
        connected(new RendererStandIn());
        // Returns true once the request is sent; the answer arrives later as the -1 state echo.
        assertTrue(DlnaControlClient.getInstance().getMediaState(
                Adapter.getDiscoveryManager().getCurDiscoverer(tag())));
        waitFor("state", () -> heard.contains("state -1"));
    }

    @Test
    public void askingTheStateOfADeviceWithoutAVTransportReturnsFalse() {
        DeviceInfo info = new DeviceInfo();
        // Built in memory with an empty service array, so no AVTransport service exists and
        // getMediaState returns false without touching the network.
        info.setExt(new RemoteDevice(new DeviceIdentity("uuid:tv-1"),
                new DeviceType("schemas-upnp-org", "MediaRenderer", 1),
                new DeviceDetails("TV", new ModelDetails("127.0.0.1", "tv-1")), new Service[0]));
        assertFalse(DlnaControlClient.getInstance().getMediaState(info));
    }

    @Test
    public void metadataKeepsAmpersandsAndBracketsOfNameAndUrl() throws Exception {
        // The query string holds &, < and >, which XML must escape; parsing the result with a
        // standard parser and reading the text back checks that name and URL survive.
        String url = VIDEO + "?token=a&b=<1>";
        Document didl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
                new StringReader(DlnaControlClient.getInstance().getMetaData(url, "Tom & Jerry", "video/*"))));
        assertEquals("Tom & Jerry", didl.getElementsByTagName("dc:title").item(0).getTextContent());
        assertEquals(url, didl.getElementsByTagName("res").item(0).getTextContent());
    }

    /** Starts the renderer, and the library as the manifest's MainApplication asked for it. */
    private void start(RendererStandIn standIn) throws Exception {
        renderer = standIn.start();
        app = RuntimeEnvironment.getApplication();
        // The iSLan half probes the Wi-Fi broadcast address: a loopback lease keeps it here.
        Phone.wifiOnLoopback(app);
        // The host's part: bindService hands the Cling service's binder.
        upnp = Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get();
        // Robolectric answers a bindService for that component with this binder, so the library
        // receives the real Cling service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImpl.class), upnp.onBind(null));
        ((MainApplication) app).setApiManagerCallback(new Heard());
        Intent intent;
        // The application may queue other services first; the loop skips them until it reaches
        // MtpiService's intent.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!MtpiService.class.getName().equals(intent.getComponent().getClassName()));
        // Robolectric does not run started services itself: building from the queued intent runs
        // onCreate and then onStartCommand with start ID 1.
        mtpi = Robolectric.buildService(MtpiService.class, intent).create().startCommand(0, 1);
        // The binding completes on the main looper, which waitFor idles.
        waitFor("Cling bound", () -> !shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    private void connected(RendererStandIn standIn) throws Exception {
        start(standIn);
        api().deviceDiscovery();
        waitFor("discovery", () -> tag() != null);
        api().connect("DLNA Renderer", "", "127.0.0.1", 2, null, tag());
        waitFor("connect", () -> heard.contains("connect true"));
    }

    private ApiManager api() {
        return ((MainApplication) app).getApiManager();
    }

    /**
     * The tag is the last space-separated token of the first "found" entry; the result is null
     * until discovery answers.
     */
    private String tag() {
        synchronized (heard) {
            for (String e : heard) {
                if (e.startsWith("found ")) {
                    return e.substring(e.lastIndexOf(' ') + 1);
                }
            }
        }
        return null;
    }

    private int count(String action) {
        int n = 0;
        for (String a : renderer.getReceived()) {
            // Matches the bare name or the name followed by arguments, so a longer action name
            // that only starts with it is not counted.
            if (a.equals(action) || a.startsWith(action + " ")) {
                n++;
            }
        }
        return n;
    }

    /** Heartbeat period cut from 10 s to 100 ms (from its next pass on): rounds take seconds. */
    private void fastHeartbeat() throws Exception {
        Field interval = HeartbeatThread.class.getDeclaredField("mHeartbeatInterval");
        interval.setAccessible(true);
        // The heartbeat thread is taken directly from the control client singleton, and its
        // private field is written by reflection.
        interval.setInt(DlnaControlClient.getInstance().mClientHeartbeat, 100);
    }

    private static void waitFor(String what, BooleanSupplier condition)
            throws InterruptedException {
        // Fails with the description after 25 s.
        long end = System.currentTimeMillis() + 25000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Runs the callbacks posted to the paused main looper; the sleep leaves time for
            // library threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Each override turns an echo into the exact string the tests look for; the boolean echoes
     * return the result of the add.
     */
    private class Heard extends EventCallbackAdapter {
        @Override
        public void onDeviceDiscoveryEcho(DeviceInfo info, String tag) {
            heard.add("found " + info.getName() + " " + info.getDeviceID() + " " + info.getIp()
                    + " " + info.getProtocol() + " " + tag);
        }

        @Override
        public void onConnectEcho(boolean result) {
            heard.add("connect " + result);
        }

        @Override
        public void onDisconnect() {
            heard.add("disconnect");
        }

        @Override
        public boolean onGetSeekEcho(int pos) {
            return heard.add("seek " + pos);
        }

        @Override
        public boolean onShowVideoEcho(String name, int duration) {
            return heard.add("video " + name + " " + duration);
        }

        @Override
        public boolean onGetPlayerStateEcho(int state) {
            return heard.add("state " + state);
        }

        @Override
        public boolean onGetAppListEcho(ArrayList<AppManager.AppInfo> appList) {
            List<String> names = new ArrayList<String>();
            for (AppManager.AppInfo info : appList) {
                names.add(info.mName);
            }
            // Names are joined by commas, for example "apps TV Guide,Music" for two apps.
            return heard.add("apps " + String.join(",", names));
        }
    }
}
