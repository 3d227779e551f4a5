package com.zalritix.istouch.client.screenmoving.window;

import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.await;
import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.idle;
import static com.zalritix.istouch.client.screenmoving.window.TvPanelsTest.background;
import static com.zalritix.istouch.client.screenmoving.window.TvPanelsTest.playerIntent;
import static com.zalritix.istouch.client.screenmoving.window.TvPanelsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.SeekBar;

import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The landscape player: the job from the main screen, and the live and last-programme branches. */
@RunWith(RobolectricTestRunner.class)
public class LandscapePlayerTest {
    private PlayerHost host;
    private ActivityController<LookBackVideoPlayerWindowMediaPlayer> controller;

    @Before
    public void setUp() throws Exception {
        host = new PlayerHost();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        host.stop();
    }

    @Test
    public void playsAReplayWithItsControls() throws Exception {
        SharedPreferencesUtil.setValue(host.app, "startTime", 90000);
        LookBackVideoPlayerWindowMediaPlayer player = start(playerIntent("replay", 1));
        assertEquals(View.VISIBLE, player.findViewById(R.id.remoteLookBackLayout).getVisibility());
        assertTrue(player.mp.getCurrentPosition() >= 90000);
        assertEquals("节目1", text(player, R.id.textName));

        player.findViewById(R.id.imageBtnplay).performClick();
        assertFalse(player.mp.isPlaying());
        assertEquals(R.drawable.zanting, background(player, R.id.imageBtnplay));
        player.findViewById(R.id.imageBtnplay).performClick();
        assertTrue(player.mp.isPlaying());

        SeekBar bar = player.findViewById(R.id.seekBarBtn);
        bar.setProgress(600000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(100);
        assertTrue(player.mp.getCurrentPosition() >= 600000);

        player.findViewById(R.id.imageBtnNext).performClick();
        awaitPlaying(player, 2);
        assertEquals(View.GONE, player.findViewById(R.id.imageBtnNext).getVisibility());
        player.findViewById(R.id.imageBtnbefore).performClick();
        awaitPlaying(player, 1);

        player.findViewById(R.id.collection).performClick();
        assertEquals("CCTV-1", SharedPreferencesUtil.getStringValue(player, "CCTV-1"));
        assertTrue(SharedPreferencesUtil.getBooleanValue(player, "update", false));
        assertEquals(R.drawable.collection_success_bg, background(player, R.id.collection));

        // off Wi-Fi: the panel pauses playback until the user goes on
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(View.VISIBLE, player.findViewById(R.id.no_wifi_state).getVisibility());
        assertFalse(player.mp.isPlaying());
        player.findViewById(R.id.jixu_watch).performClick();
        assertTrue(player.mp.isPlaying());

        idle(30000);
        int position = player.mp.getCurrentPosition();
        player.findViewById(R.id.imageBtnExit).performClick();
        assertTrue(player.isFinishing());
        assertTrue(SharedPreferencesUtil.getIntValue(player, "startTime", 0) >= position);
    }

    @Test
    public void liveProgrammeHasNoPreviousAndNoSeek() throws Exception {
        LookBackVideoPlayerWindowMediaPlayer player = start(playerIntent("play", 0));
        assertEquals(View.GONE, player.findViewById(R.id.imageBtnbefore).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.imageBtnNext).getVisibility());
        SeekBar bar = player.findViewById(R.id.seekBarBtn);
        bar.setProgress(600000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(100);
        assertTrue(player.mp.getCurrentPosition() < 600000);
        player.findViewById(R.id.imageBtnback).performClick();
        assertTrue(player.isFinishing());
        assertEquals(0, SharedPreferencesUtil.getIntValue(player, "startTime", 0));
    }

    @Test
    public void lastReplayHasNoNextAndClosesWhenItEnds() throws Exception {
        LookBackVideoPlayerWindowMediaPlayer player = start(playerIntent("replay", 2));
        assertEquals(View.GONE, player.findViewById(R.id.imageBtnNext).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.imageBtnbefore).getVisibility());
        idle(PlayerHost.MEDIA_MILLIS);
        assertTrue(player.isFinishing());
    }

    private LookBackVideoPlayerWindowMediaPlayer start(Intent intent) {
        controller = Robolectric.buildActivity(LookBackVideoPlayerWindowMediaPlayer.class, intent).setup();
        LookBackVideoPlayerWindowMediaPlayer player = controller.get();
        await(() -> {
            idle(100);
            return player.mp.isPlaying();
        });
        return player;
    }

    private static void awaitPlaying(LookBackVideoPlayerWindowMediaPlayer player, int index) {
        await(() -> {
            idle(100);
            return player.mp.isPlaying() && shadowOf(player.mp).getDataSource()
                    .equals(DataSource.toDataSource("http://media.example:8080/replay/" + index + ".m3u8"));
        });
        assertEquals("节目" + index, text(player, R.id.textName));
    }
}
