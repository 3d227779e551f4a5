package com.zalritix.android.mtpi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zalritix.standin.box.SetTopBoxStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The phone's MTPI library against the set-top box stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
        assertEquals(Boolean.TRUE, phone.connectEchoes.get(0));
        assertEquals(SetTopBoxStandIn.DEFAULT_HOST,
                phone.app.getSharedPreferences("host_name", 0).getString("host", null));
        assertTrue(box.isLoggedIn("127.0.0.1"));
    }

    @Test
    public void drivesThePlayerAndGetsItsEchoes() {
        phone.connect();
        phone.api.showVideo("http://media.example/a.mp4", "News", 0, false);
        Phone.await(() -> phone.videoDuration >= 0);
        assertEquals("News", phone.videoName);
        assertEquals(30 * 60 * 1000, phone.videoDuration);
        assertEquals("http://media.example/a.mp4", box.getUrl());

        phone.api.playerPause();
        phone.api.getPlayerState();
        Phone.await(() -> phone.playerState == SetTopBoxStandIn.STATE_PAUSED);
        phone.api.playerSeek(120);
        phone.api.playerStart();
        phone.api.getPlayerState();
        Phone.await(() -> phone.playerState == SetTopBoxStandIn.STATE_PLAYING);
        phone.api.getSeek();
        Phone.await(() -> phone.seek >= 120);
        phone.api.playerStop();
        phone.api.getPlayerState();
        Phone.await(() -> phone.playerState == SetTopBoxStandIn.STATE_STOPPED);
    }

    @Test
    public void cmccKeyGoesToTheTaggedBox() {
        String tag = phone.connect();
        phone.app.sendBroadcast(new Intent("com.cmcc.KEY").putExtra("msg", "Up").putExtra("Tag", tag));
        Phone.await(() -> box.getKeys().contains(0));
    }

    @Test
    public void anActionWithNoConnectedBoxIsNotSent() {
        phone.discover();
        phone.api.showVideo("http://media.example/a.mp4", "News", 0, false);
        phone.connect();
        phone.api.getPlayerState();
        Phone.await(() -> phone.playerState == SetTopBoxStandIn.STATE_NONE);
        assertFalse(box.getReceivedIds().contains(8));
    }

    @Test
    public void stopFreesThePort() {
        assertFalse(Phone.portFree(5001));
        phone.stop();
        phone.service = null;
        assertTrue(Phone.portFree(5001));
    }
}
