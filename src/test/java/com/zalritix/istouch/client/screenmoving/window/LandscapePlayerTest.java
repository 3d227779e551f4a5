/*
 * Drives LookBackVideoPlayerWindowMediaPlayer through PlayerHost, with Robolectric's
 * ShadowMediaPlayer standing behind player.mp. The long test waits until the main screen's preview
 * plays and lets it run a minute. It then opens the player from the landscape button and checks
 * the resume position, pause, seek, next and previous, the favourite star, the off-Wi-Fi panel,
 * the saved watch time and the startTime stored on exit. The shorter tests build the player from
 * PlayerHost.playerIntent for a live programme, the last replay, a tap while preparing, and a
 * pause-next-play sequence.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.await;
import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.background;
import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.idle;
import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.playerIntent;
import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;

import com.zalritix.istouch.client.screenmoving.entity.EveryWatchTime;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.window.view.VideoView1;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The landscape player: the job from the main screen, and the live and last-programme branches. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class LandscapePlayerTest {
    private PlayerHost host;

    @Before
    public void setUp() throws Exception {
        host = new PlayerHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void playsTheMainScreensProgrammeInLandscape() throws Exception {
        ShadowChoreographer.setPaused(true); // the main screen's endless button animation
        shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        new BasePreferences(host.app).setStringData("uid", "5");
        ActivityController<MainSlideTabActivity> main = host.build(MainSlideTabActivity.class, null);
        View landscape = main.get().findViewById(R.id.landscape_video);
        // Early clicks may come before the main screen has its programme data, so the click is
        // repeated until an activity is started; getNextStartedActivity consumes that launch and
        // it is not used.
        await(() -> {
            landscape.performClick();
            return shadowOf(main.get()).getNextStartedActivity() != null;
        });
        VideoView1 preview = main.get().findViewById(R.id.video_view_surface);
        await(preview::isPlaying);
        // The preview must run about a minute here, because the player opened next is expected to
        // resume at 60000 ms or later.
        idle(60000);
        landscape.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing the main screen mirrors the system covering it before the player starts.
        main.pause();
        List<Map<String, Object>> programmes = (List<Map<String, Object>>) intent.getSerializableExtra("data");
        // The first programme is a replay, which gives the seek, next and previous steps below
        // something to act on.
        assertEquals("replay", programmes.get(0).get("urlType"));

        LookBackVideoPlayerWindowMediaPlayer player = start(intent);
        await(() -> player.mp.getCurrentPosition() >= 60000); // where the main screen left it
        assertEquals(programmes.get(0).get("programName"), text(player, R.id.textName));
        // At index 0 the previous button is hidden, while the look-back layout shows for a replay.
        assertEquals(View.GONE, player.findViewById(R.id.imageBtnbefore).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.remoteLookBackLayout).getVisibility());

        player.findViewById(R.id.imageBtnplay).performClick();
        assertFalse(player.mp.isPlaying());
        assertEquals(R.drawable.zanting, background(player, R.id.imageBtnplay));
        player.findViewById(R.id.imageBtnplay).performClick();
        assertTrue(player.mp.isPlaying());

        SeekBar bar = player.findViewById(R.id.seekBarBtn);
        bar.setProgress(600000);
        // setProgress only moves the bar; the seek is issued when the listener's
        // onStopTrackingTouch runs, and that listener is reached through the shadow because no
        // real touch happens.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        await(() -> player.mp.getCurrentPosition() >= 600000);

        // Next must switch both the data source and the title to programme 1, and it shows
        // previous, which leads back to programme 0.
        player.findViewById(R.id.imageBtnNext).performClick();
        awaitPlaying(player, programmes.get(1));
        assertEquals(View.VISIBLE, player.findViewById(R.id.imageBtnbefore).getVisibility());
        player.findViewById(R.id.imageBtnbefore).performClick();
        awaitPlaying(player, programmes.get(0));

        String channel = intent.getStringExtra("video_channel_name");
        // Collecting stores the channel name in shared preferences with the name itself as the
        // key, and the star switches to collection_success_bg.
        player.findViewById(R.id.collection).performClick();
        assertEquals(channel, SharedPreferencesUtil.getStringValue(player, channel));
        assertEquals(R.drawable.collection_success_bg, background(player, R.id.collection));

        // off Wi-Fi: the panel pauses playback until the user goes on
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the network alone changes nothing on screen; the player reacts only once the
        // CONNECTIVITY_ACTION broadcast is sent and the looper runs.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(View.VISIBLE, player.findViewById(R.id.no_wifi_state).getVisibility());
        assertFalse(player.mp.isPlaying());
        player.findViewById(R.id.jixu_watch).performClick();
        assertTrue(player.mp.isPlaying());
        // the next programme: the watch time of the one left is saved
        int saved = DataSupport.findAll(EveryWatchTime.class).size();
        // saved is counted just before this click, so the +1 checked next is the record of the
        // programme being left, whatever earlier steps saved.
        player.findViewById(R.id.imageBtnNext).performClick();
        awaitPlaying(player, programmes.get(1));
        assertEquals(saved + 1, DataSupport.findAll(EveryWatchTime.class).size());

        idle(30000);
        int position = player.mp.getCurrentPosition();
        player.findViewById(R.id.imageBtnExit).performClick();
        assertTrue(player.isFinishing());
        // startTime is read after exit and must be at least the position read before the click,
        // since playback may move on in between.
        assertTrue(SharedPreferencesUtil.getIntValue(player, "startTime", 0) >= position);
        // back on the main screen, its favourites follow the star
        main.resume();
        // After resume, the main screen's star reflects the favourite set in the player.
        assertEquals(R.drawable.collection_success_bg, background(main.get(), R.id.collection));
    }

    @Test
    public void liveProgrammeHasNoPreviousAndNoSeek() throws Exception {
        LookBackVideoPlayerWindowMediaPlayer player = start(playerIntent("play", 0));
        assertEquals(View.GONE, player.findViewById(R.id.imageBtnbefore).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.imageBtnNext).getVisibility());
        SeekBar bar = player.findViewById(R.id.seekBarBtn);
        bar.setProgress(600000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Thread.sleep(300); // a seek would complete on the player's event thread
        idle(100);
        // A getPendingSeek of -1 means no seek is pending; together with the position still below
        // 600000, this shows the live programme ignored the bar.
        assertEquals(-1, shadowOf(player.mp).getPendingSeek());
        assertTrue(player.mp.getCurrentPosition() < 600000);
        player.findViewById(R.id.imageBtnback).performClick();
        assertTrue(player.isFinishing());
        // Leaving a live programme with back leaves startTime reading 0.
        assertEquals(0, SharedPreferencesUtil.getIntValue(player, "startTime", 0));
    }

    @Test
    public void lastReplayHasNoNextAndClosesWhenItEnds() throws Exception {
        LookBackVideoPlayerWindowMediaPlayer player = start(playerIntent("replay", 2));
        assertEquals(View.GONE, player.findViewById(R.id.imageBtnNext).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.imageBtnbefore).getVisibility());
        // Running for the whole media length ends the last replay, and with no next programme the
        // player finishes itself.
        idle(PlayerHost.MEDIA_MILLIS);
        await(player::isFinishing);
    }

    /** Play tapped while the first programme still prepares: it plays once ready. */
    @Test
    public void playTappedWhilePreparingWaitsForThePlayer() throws Exception {
        LookBackVideoPlayerWindowMediaPlayer player =
                host.build(LookBackVideoPlayerWindowMediaPlayer.class, playerIntent("replay", 0)).get();
        awaitPreparing(player);
        // a real player answers a start before it is prepared with an error (-38)
        shadowOf(player.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.findViewById(R.id.imageBtnplay).performClick();
        ShadowMediaPlayer.State state = shadowOf(player.mp).getState();
        shadowOf(player.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
        // The click must leave the player in PREPARING, so play waits for preparation; the await
        // below then sees it playing.
        assertEquals(ShadowMediaPlayer.State.PREPARING, state);
        await(() -> player.mp.isPlaying());
        assertFalse(player.isFinishing());
    }

    /** Paused, moved on and played again, next still moves on; one watch-time timer runs. */
    @Test
    public void nextAfterPauseAndPlayMovesOnWithOneRecordTimer() throws Exception {
        Intent intent = playerIntent("replay", 0);
        LookBackVideoPlayerWindowMediaPlayer player = start(intent);
        // Counts the threads named Timer-, the default name of java.util.Timer threads, before the
        // sequence; the count must fall back to this baseline after moving on, so no extra record
        // timer is left running.
        long timers = timerThreads();
        player.findViewById(R.id.imageBtnplay).performClick();
        player.findViewById(R.id.imageBtnNext).performClick();
        player.findViewById(R.id.imageBtnplay).performClick();
        awaitPreparing(player);
        await(() -> player.mp.isPlaying());
        player.findViewById(R.id.imageBtnNext).performClick();
        awaitPlaying(player, ((List<Map<String, Object>>) intent.getSerializableExtra("data")).get(1));
        await(() -> timerThreads() <= timers);
    }

    /** Waits for the event thread to prepare the player, without running the main looper. */
    private static void awaitPreparing(LookBackVideoPlayerWindowMediaPlayer player) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s in all; the assertion after the loop turns a
        // timeout into a clear failure.
        for (int i = 0; i < 500 && shadowOf(player.mp).getState() != ShadowMediaPlayer.State.PREPARING; i++) {
            Thread.sleep(10);
        }
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player.mp).getState());
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private LookBackVideoPlayerWindowMediaPlayer start(Intent intent) {
        LookBackVideoPlayerWindowMediaPlayer player = host.build(LookBackVideoPlayerWindowMediaPlayer.class, intent).get();
        // The tests start only once the media player reports playing, so their first assertions do
        // not meet a half-started player.
        await(() -> player.mp.isPlaying());
        return player;
    }

    private static void awaitPlaying(LookBackVideoPlayerWindowMediaPlayer player, Map<String, Object> programme) {
        // Matching the data source as well as isPlaying tells the new programme apart from the one
        // that was still playing before the switch.
        await(() -> player.mp.isPlaying() && shadowOf(player.mp).getDataSource()
                .equals(DataSource.toDataSource((String) programme.get("programUrl"))));
        assertEquals(programme.get("programName"), text(player, R.id.textName));
    }
}
