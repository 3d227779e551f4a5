package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.zalritix.android.mtpi.service.Phone;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.standin.box.SetTopBoxStandIn;
import com.zalritix.standin.http.HttpServerStandIn;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host around the player windows: the Application from the manifest, the server and box
 * stand-ins on loopback, media info for every stream, the phone's Wi-Fi on 127.0.0.1/8, and a box
 * connected the way a caller does it through the public MTPI calls.
 */
class PlayerHost {
    static final int MEDIA_MILLIS = 20 * 60 * 1000;
    static final String MEDIA = "http://media.example:8080/replay/";

    final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    final SetTopBoxStandIn box = new SetTopBoxStandIn();
    private Phone phone;
    private final List<ActivityController<?>> activities = new ArrayList<>();

    PlayerHost() throws Exception {
        HttpServerStandIn.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, 100));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainApplication.setmServerAddr(null);
    }

    /** Discovery, connect and the app's record of the box, as a connecting screen would do. */
    void connectBox() throws Exception {
        box.start();
        phone = new Phone().start();
        phone.connect();
        assertTrue("connect", phone.connectEchoes.get(0));
    }

    /** The activity the manifest names for an implicit intent, built from that intent. */
    <T extends Activity> ActivityController<T> open(Intent intent, Class<T> expected) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertTrue("no activity for " + intent, info != null
                && expected.getName().equals(info.activityInfo.name));
        return build(expected, intent);
    }

    /** Created, started and resumed; destroyed by stop(), which ends its polling threads. */
    <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller;
    }

    void stop() {
        for (ActivityController<?> controller : activities) {
            controller.destroy();
        }
        if (phone != null) {
            phone.stop();
        }
        box.stop();
        MainApplication.setmServerAddr(null);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits up to 10 s for a condition met by real threads, letting the main looper run 100 ms of
     * its clock between tries.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The programme list and extras as the channel lists hand them to the landscape player. */
    static Intent playerIntent(String urlType, int index) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 3; i++) {
            Map<String, Object> programme = new HashMap<String, Object>();
            programme.put("urlType", urlType);
            programme.put("programUrl", MEDIA + i + ".m3u8");
            programme.put("programName", "节目" + i);
            programme.put("programId", "100" + i);
            list.add(programme);
        }
        return new Intent().setClassName("com.zalritix.istouch.client.screenmoving.hewoxin",
                LookBackVideoPlayerWindowMediaPlayer.class.getName())
                .putExtra("video_channel_name", "CCTV-1").putExtra("video_name", "节目" + index)
                .putExtra("video_url", MEDIA + index + ".m3u8").putExtra("video_url_box", (String) null)
                .putExtra("startIndex", index).putExtra("data", list).putExtra("programId", "100" + index)
                .putExtra("urlType", urlType);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
