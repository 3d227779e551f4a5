/*
 * Drives the look-back panel and the control panel under Robolectric, each opened from the intent
 * action that starts it, and checks both the panel's views and the state of the SetTopBoxStandIn
 * box held by PlayerHost. PlayerHost supplies the connection, activity opening and polling (await,
 * idle); each test gets a new host in setUp and stops it in tearDown. Tests that expect the box to
 * play call connectBox before opening a panel, while the no-box test skips it to see the refusal
 * toast. Control-panel intents come from panelIntent, a three-item list serialised with Gson.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.await;
import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.background;
import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.idle;
import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.playerIntent;
import static com.zalritix.istouch.client.screenmoving.window.PlayerHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.client.screenmoving.data.VideoInfo;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.service.HttpService;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.standin.box.SetTopBoxStandIn;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The two TV control panels, each from its intent action, driving the box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TvPanelsTest {
    /**
     * Created in setUp and stopped in tearDown, so each test works with its own host and box.
     */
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
    public void lookBackPanelPlaysTheCastProgrammeOnTheBox() throws Exception {
        // Connected first, because every check below reads the box's URL, name, seek and state
        // through host.box.
        host.connectBox();
        ActivityController<LookBackVideoPlayerWindowMediaPlayer> player =
                host.build(LookBackVideoPlayerWindowMediaPlayer.class, playerIntent("replay", 0));
        // Advances the player by 65000 ms so there is a phone position to hand over; the box seek
        // is later expected between 65 and 100 seconds.
        idle(65000);
        player.get().findViewById(R.id.imageBtnCastscreen).performClick();
        // Taken right after the cast tap; the sleep at the end waits until 5500 ms past this
        // moment.
        long castAt = System.currentTimeMillis();
        // The cast tap starts an activity for a result, and that intent, with the look-back panel
        // action, is reused to open the panel directly.
        ShadowActivity.IntentForResult cast = shadowOf(player.get()).getNextStartedActivityForResult();
        assertEquals(ConstantValues.INTENT_LOOK_BACK_PANEL, cast.intent.getAction());
        VideoLookingBackPanel panel = host.open(cast.intent, VideoLookingBackPanel.class).get();

        // shown and played on the box, then seeked to where the phone was (in seconds)
        SetTopBoxStandIn box = host.box;
        // Polls until the box has seeked to at least 65 s, the total time reads 30:00 and the
        // current time has moved off 00:00.
        await(() -> box.getSeek() >= 65 && "30:00".equals(text(panel, R.id.texttotaltime))
                && !"00:00".equals(text(panel, R.id.textcurtime)));
        assertEquals(PlayerHost.MEDIA + "0.m3u8", box.getUrl());
        assertEquals("节目0", box.getMediaName());
        // The upper bound keeps the seek close to the roughly 65 s position the phone handed over.
        assertTrue(box.getSeek() < 100);
        assertEquals("节目0", text(panel, R.id.local_textName));

        SeekBar bar = panel.findViewById(R.id.seekBarBtn);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it to make the
        // panel send the 600 s seek.
        bar.setProgress(600);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        await(() -> box.getSeek() >= 600);
        // The play button toggles: the first tap pauses the box and swaps in the play icon, and
        // the second tap resumes.
        panel.findViewById(R.id.imageBtnplay).performClick();
        await(() -> box.getPlayerState() == SetTopBoxStandIn.STATE_PAUSED);
        assertEquals(R.drawable.local_castscreen_control_play, background(panel, R.id.imageBtnplay));
        panel.findViewById(R.id.imageBtnplay).performClick();
        await(() -> box.getPlayerState() == SetTopBoxStandIn.STATE_PLAYING);

        // Stop finishes the panel with is_quite set and saves the URL and a startTime in
        // milliseconds (at least 60000 after the 65 s run) to preferences.
        panel.findViewById(R.id.imageBtnStop).performClick();
        assertTrue(panel.isFinishing());
        assertTrue(shadowOf(panel).getResultIntent().getBooleanExtra("is_quite", false));
        assertEquals(PlayerHost.MEDIA + "0.m3u8", SharedPreferencesUtil.getStringValue(panel, "video_url"));
        assertTrue(SharedPreferencesUtil.getIntValue(panel, "startTime", 0) >= 60000);
        // opened again, the panel hands back where the box is
        VideoLookingBackPanel again = host.open(cast.intent, VideoLookingBackPanel.class).get();
        await(() -> !"00:00".equals(text(again, R.id.textcurtime)));
        again.findViewById(R.id.imageBtnCastscreen).performClick();
        // The handed-back startTime must match the box seek within 2, because the position keeps
        // moving between the read and the tap.
        assertEquals(box.getSeek(), shadowOf(again).getResultIntent().getIntExtra("startTime", 0), 2);
        // the player's five PlayStarts, one a second, end before the next test
        Thread.sleep(Math.max(0, castAt + 5500 - System.currentTimeMillis()));
    }

    @Test
    public void controlPanelCastsTheListAndFollowsTheBox() throws Exception {
        host.connectBox();
        VideoPlayerControlPanel panel = host.open(panelIntent("network", 0), VideoPlayerControlPanel.class).get();
        // Index 0 is the first of the three items, so the previous button is not clickable yet.
        assertEquals("片0", text(panel, R.id.layoutTatilNetwork));
        assertFalse(panel.findViewById(R.id.imageBtnbefore).isClickable());

        // Next moves to item 1 and casts it: the box gets MEDIA+"1.m3u8" and 片1, and the title
        // follows.
        panel.findViewById(R.id.imageBtnNext).performClick();
        SetTopBoxStandIn box = host.box;
        await(() -> (PlayerHost.MEDIA + "1.m3u8").equals(box.getUrl()));
        assertEquals("片1", box.getMediaName());
        assertEquals("片1", text(panel, R.id.layoutTatilNetwork));
        SeekBar bar = panel.findViewById(R.id.seekBarBtn);
        // The seek bar max of 1800 and a current time off 00:00 show that the panel is tracking
        // the box.
        await(() -> bar.getMax() == 1800 && !"00:00".equals(text(panel, R.id.textcurtime)));

        panel.findViewById(R.id.imageBtnplay).performClick();
        await(() -> box.getPlayerState() == SetTopBoxStandIn.STATE_PAUSED);
        // This panel uses zanting while paused and start while playing, unlike the look-back
        // panel's icon.
        assertEquals(R.drawable.zanting, background(panel, R.id.imageBtnplay));
        panel.findViewById(R.id.imageBtnplay).performClick();
        await(() -> box.getPlayerState() == SetTopBoxStandIn.STATE_PLAYING);
        assertEquals(R.drawable.start, background(panel, R.id.imageBtnplay));

        // At index 1 the previous button works and casts item 0 again.
        panel.findViewById(R.id.imageBtnbefore).performClick();
        await(() -> (PlayerHost.MEDIA + "0.m3u8").equals(box.getUrl()));
        panel.findViewById(R.id.imageBtnback).performClick();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void controlPanelWithoutABoxOnlySaysSo() throws Exception {
        // No connectBox here, so the panel has no box to cast to.
        VideoPlayerControlPanel panel = host.open(panelIntent("lookback", 0), VideoPlayerControlPanel.class).get();
        panel.findViewById(R.id.imageBtnNext).performClick();
        assertEquals(panel.getString(R.string.str_noconnect_notice), ShadowToast.getTextOfLatestToast());
        // Next still moves the title to item 1; it only adds the no-connection toast.
        assertEquals("片1", text(panel, R.id.layoutTatilNetwork));
    }

    @Test
    public void localFileWithoutThePhonesHttpServiceIsNotCast() throws Exception {
        host.connectBox();
        // Both paths are missing on disk, and type native makes the panel read the list as
        // VideoInfo entries.
        String list = new Gson().toJson(Arrays.asList(new VideoInfo("a", "/nowhere/a.mp4", 1),
                new VideoInfo("b", "/nowhere/b.mp4", 1)));
        Intent intent = new Intent(ConstantValues.INTENT_SHOW_CONTROL_PANEL)
                .putExtra("VideoInfoList", list).putExtra("startIndex", 0).putExtra("type", "native");
        VideoPlayerControlPanel panel = host.open(intent, VideoPlayerControlPanel.class).get();
        panel.findViewById(R.id.imageBtnNext).performClick();
        // Without a running HttpService the next file cannot be served, so the path-error toast
        // shows and the box never receives a URL.
        assertEquals(panel.getString(R.string.sm_filepath_error), ShadowToast.getTextOfLatestToast());
        assertNull(host.box.getUrl());
    }

    @Test
    public void localFileIsCastThroughThePhonesHttpService() throws Exception {
        host.connectBox();
        // the server the Application asked for where it initialises
        Intent asked = shadowOf(host.app).getNextStartedService();
        assertEquals(HttpService.class.getName(), asked.getComponent().getClassName());
        // Built from the exact intent the Application started and only created, so getRootPath and
        // getPort belong to that instance.
        ServiceController<HttpService> http = Robolectric.buildService(HttpService.class, asked).create();
        try {
            // The movie sits under the service root in a folder with a non-ASCII name, and its
            // file name has a space, so fetching it by URL checks that both survive in the
            // address.
            File dir = new File(HttpService.getRootPath(), "电影");
            dir.mkdirs();
            File movie = new File(dir, "my movie.mp4");
            Files.write(movie.toPath(), "frames".getBytes(StandardCharsets.UTF_8));
            // Item 0 is a missing path and item 1 is the real file; Next casts item 1.
            String list = new Gson().toJson(Arrays.asList(new VideoInfo("a", "/nowhere/a.mp4", 1),
                    new VideoInfo("my movie", movie.getPath(), movie.length())));
            Intent intent = new Intent(ConstantValues.INTENT_SHOW_CONTROL_PANEL)
                    .putExtra("VideoInfoList", list).putExtra("startIndex", 0).putExtra("type", "native");
            VideoPlayerControlPanel panel = host.open(intent, VideoPlayerControlPanel.class).get();
            assertEquals(View.VISIBLE, panel.findViewById(R.id.layoutTatilLocal).getVisibility());

            panel.findViewById(R.id.imageBtnNext).performClick();
            await(() -> host.box.getUrl() != null);
            // The box gets a loopback address on the service port, and reading that address
            // returns the bytes written above.
            assertTrue(host.box.getUrl(), host.box.getUrl().startsWith("http://127.0.0.1:" + HttpService.getPort() + "/"));
            try (InputStream in = new URL(host.box.getUrl()).openStream()) {
                assertEquals("frames", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // Destroyed in finally so the server ends even when an assertion fails; afterwards the
            // root path is null.
            http.destroy();
        }
        assertNull(HttpService.getRootPath());
    }

    /**
     * Builds a control-panel intent from an EpgDetailData with one director, actor and class and
     * three PlayerInfo items named 片0 to 片2 with URLs MEDIA+i+".m3u8". It is sent as JSON under
     * VideoInfoList together with type and startIndex.
     */
    private static Intent panelIntent(String type, int index) {
        EpgDetailData detail = new EpgDetailData();
        detail.mDirectorList.add("导演");
        detail.mActorList.add("主演");
        detail.mClassList.add("纪录片");
        for (int i = 0; i < 3; i++) {
            EpgDetailData.PlayerInfo item = new EpgDetailData.PlayerInfo();
            item.mName = "片" + i;
            item.mUrl = PlayerHost.MEDIA + i + ".m3u8";
            detail.mPlayerList.add(item);
        }
        return new Intent(ConstantValues.INTENT_SHOW_CONTROL_PANEL).putExtra("type", type)
                .putExtra("VideoInfoList", new Gson().toJson(detail)).putExtra("startIndex", index);
    }
}
