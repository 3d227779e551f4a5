/*
 * Robolectric tests of the phone role. Each test starts the set-top box on loopback and a Phone
 * helper running MtpiService, drives ApiManager, and waits with Phone.await on the box's records
 * or on the helper's echo fields. tearDown destroys the service only while phone.service is
 * non-null, so a test that stops the service itself clears that field.
 */
package com.zalritix.android.mtpi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import com.zalritix.android.mtpi.business.msgmgr.MessageDispatch;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.standin.box.SetTopBoxStandIn;
import com.zalritix.standin.http.HttpServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's MTPI library against the set-top box stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MtpiServicePhoneTest {
    private final SetTopBoxStandIn box = new SetTopBoxStandIn();
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        box.start();
        phone = new Phone().start();
    }

    @After
    public void tearDown() {
        if (phone.service != null) {
            phone.stop();
        }
        box.stop();
    }

    @Test
    public void findsAndConnectsToTheBox() {
        phone.connect();
        assertEquals("Box", phone.found.get(0).getName());
        assertEquals("127.0.0.1", phone.found.get(0).getIp());
        // After connect, MainApplication must map the box's IP to its device ID.
        assertEquals("box-0001", MainApplication.getDeviceId("127.0.0.1"));
        assertEquals(Boolean.TRUE, phone.connectEchoes.get(0));
        assertEquals(SetTopBoxStandIn.DEFAULT_HOST,
                phone.app.getSharedPreferences("host_name", 0).getString("host", null));
        // The box must have recorded a login from this address.
        assertTrue(box.isLoggedIn("127.0.0.1"));
    }

    @Test
    public void drivesThePlayerAndGetsItsEchoes() {
        phone.connect();
        phone.api.showVideo("http://media.example/a.mp4", "News", 0, false);
        // videoDuration starts at -1, so any value of 0 or more means the echo arrived; 30 minutes
        // in milliseconds is expected.
        Phone.await(() -> phone.videoDuration >= 0);
        assertEquals("News", phone.videoName);
        assertEquals(30 * 60 * 1000, phone.videoDuration);
        assertEquals("http://media.example/a.mp4", box.getUrl());

        phone.api.playerPause();
        phone.api.getPlayerState();
        // Each state query waits for its echo before the next step, so the states are observed in
        // this order.
        Phone.await(() -> phone.playerState == SetTopBoxStandIn.STATE_PAUSED);
        phone.api.playerSeek(120);
        phone.api.playerStart();
        phone.api.getPlayerState();
        Phone.await(() -> phone.playerState == SetTopBoxStandIn.STATE_PLAYING);
        phone.api.getSeek();
        // At least 120, because playback may have moved past the requested position.
        Phone.await(() -> phone.seek >= 120);
        phone.api.playerStop();
        phone.api.getPlayerState();
        Phone.await(() -> phone.playerState == SetTopBoxStandIn.STATE_STOPPED);
    }

    @Test
    public void theOtherCallsReachTheBox() throws Exception {
        phone.connect();
        String pkg = "com.zalritix.standin.box.player";
        phone.api.sendkey(7);
        phone.api.sendTouch(0, 0.5, 0.5);
        phone.api.sensor(1, 0, 0, 9.8);
        phone.api.showPix("http://images.example/a.png", false);
        phone.api.showAudio("http://media.example/a.mp3", "Song", "Artist", "Album", 0, false);
        phone.api.setDesktop("http://images.example/a.png");
        phone.api.startApp(pkg);
        phone.api.closeAllWindow();
        phone.api.setRotation(90);
        phone.api.playerNext();
        phone.api.playerPrevious();
        phone.api.screenSnap();
        Phone.await(() -> phone.snap != null);
        // The HTTP server is started only after the snap echo; the test then fetches the URL and
        // expects a PNG answer.
        HttpServerStandIn.start();
        HttpURLConnection picture = (HttpURLConnection) new URL(phone.snap).openConnection();
        assertEquals(200, picture.getResponseCode());
        assertEquals("image/png", picture.getContentType());
        phone.api.getAppList();
        Phone.await(() -> phone.apps != null);
        assertEquals(pkg, phone.apps.get(0).mPackageName);
        assertTrue(box.getRunningApps().contains(pkg));
        phone.api.stopApp(pkg);
        Phone.await(() -> box.getRunningApps().isEmpty());
        // These are request IDs the box recorded; all must be present, in any order.
        assertTrue(box.getReceivedIds().containsAll(Arrays.asList(4, 5, 19, 7, 9, 15, 10, 28, 22, 23, 6)));
    }

    @Test
    public void cmccKeyGoesToTheTaggedBox() {
        String tag = phone.connect();
        // A broadcast with msg "Up" and the tag from connect must reach the box as key 0.
        phone.app.sendBroadcast(new Intent("com.cmcc.KEY").putExtra("msg", "Up").putExtra("Tag", tag));
        Phone.await(() -> box.getKeys().contains(0));
    }

    @Test
    public void anActionWithNoConnectedBoxIsNotSent() {
        // Discovery without connect: the showVideo must not reach the box, as the absent ID 8
        // shows; after connecting, the state query gives STATE_NONE.
        phone.discover();
        phone.api.showVideo("http://media.example/a.mp4", "News", 0, false);
        phone.connect();
        phone.api.getPlayerState();
        Phone.await(() -> phone.playerState == SetTopBoxStandIn.STATE_NONE);
        assertFalse(box.getReceivedIds().contains(8));
    }

    @Test
    public void startsIslanAndTheDlnaClientAndStopFreesThePort() {
        phone.discover();
        // While the service runs, port 5001 is held and exactly one service connection is bound.
        assertFalse(Phone.portFree(5001));
        assertEquals(1, shadowOf(phone.app).getBoundServiceConnections().size());
        phone.stop();
        // Cleared so that tearDown does not destroy the service a second time.
        phone.service = null;
        Phone.await(() -> Phone.portFree(5001));
        assertEquals(0, shadowOf(phone.app).getBoundServiceConnections().size());
    }

    @Test
    public void keysSentTogetherReachTheBoxWithoutATickEach() {
        phone.connect();
        // 30 keys sent together; all of them must arrive within 1.5 s of the loop's end.
        for (int i = 0; i < 30; i++) {
            phone.api.sendkey(1);
        }
        long start = System.currentTimeMillis();
        Phone.await(() -> Collections.frequency(box.getKeys(), 1) == 30);
        assertTrue(System.currentTimeMillis() - start < 1500);
    }

    @Test
    public void aDownloadEndWithNoProgressShownIsIgnored() {
        // Sent with the library's permission; the test passes if handling it on the main looper
        // does not throw.
        phone.app.sendBroadcast(new Intent("download_end"), MessageDispatch.PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
