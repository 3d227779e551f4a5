package com.zalritix.istouch.client.screenmoving;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.zalritix.android.mtpi.service.Phone;
import com.zalritix.standin.box.SetTopBoxStandIn;
import com.zalritix.standin.http.HttpServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's start of the program (not a test: `mvn test` runs it only when named, see README).
 * Starts the stand-ins in stubs/, launches the manifest's launcher activity from a launcher intent
 * carrying the user's phone number (extra "phone", as the app's host hands it),
 * lets the main looper run as a phone would, follows every activity started, and writes a PNG of
 * each screen reached to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final long RUN_MILLIS = Long.getLong("start.millis", 30000);
    private static final String PHONE = System.getProperty("start.phone", "13800138000");

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        HttpServerStandIn.start();
        SetTopBoxStandIn box = new SetTopBoxStandIn();
        box.start();
        // The host plays no media by itself: every stream the server stand-in hands out gets media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 200));
        // Frames follow the clock the loop below advances, so endless view animations (the main
        // screen's wiggling button) don't keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // The phone is on Wi-Fi, whose network is this machine's loopback.
        Phone.wifiOnLoopback(app);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The app's host hands the splash the user's phone number.
        launch.putExtra("phone", PHONE);
        File screens = new File("target/screens");
        screens.mkdirs();
        List<ActivityController<?>> reached = new ArrayList<>();
        List<ServiceController<?>> services = new ArrayList<>();
        reached.add(open(launch));
        long end = System.currentTimeMillis() + RUN_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // As on a phone, the services the app starts run (the MTPI library, the file server).
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("AppStart: starting service " + service.getComponent().getClassName());
                services.add(Robolectric.buildService(
                        Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, services.size() + 1));
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                snap(reached.get(reached.size() - 1).get(), screens, reached.size());
                System.out.println("AppStart: starting " + next.getComponent().getClassName());
                ActivityController<?> previous = reached.get(reached.size() - 1);
                previous.pause();
                reached.add(open(next));
                // As on a phone: the covered activity stops, and is destroyed if it finished itself
                // (the splash calls finish() from a worker thread, just after startActivity).
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
        }
        snap(reached.get(reached.size() - 1).get(), screens, reached.size());
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        box.stop();
    }

    private static ActivityController<?> open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void snap(Activity activity, File dir, int index) throws Exception {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: wrote " + file);
    }
}
