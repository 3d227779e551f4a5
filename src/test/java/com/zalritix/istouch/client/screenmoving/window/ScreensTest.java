package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.EveryWatchTime;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.window.adapter.CollectionListAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.DateSimpleAdapter;
import com.zalritix.istouch.client.screenmoving.window.fragment.CollectionFragment;
import com.zalritix.istouch.client.screenmoving.window.fragment.OldChnnelListFragments;
import com.zalritix.istouch.client.screenmoving.window.view.VideoView1;
import com.zalritix.standin.http.HttpServerStandIn;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Issue 5: the splash, the main screen with its small player, the channel browser, favourites and
 * the mobile-network warning, started as the program starts them, against the stand-ins on
 * loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Copy-on-write, so the test thread can call size() and last() on it while entries are being
     * added; the last entry is the source prepared most recently.
     */
    private final List<DataSource> prepared = new CopyOnWriteArrayList<>();
    /**
     * The default zone as it was before setUp changed it, so tearDown can put it back for the
     * later tests in the same JVM.
     */
    private TimeZone zone;
    private Application app;

    @Before
    public void setUp() {
        // The phone's clock reads about 12:30, so today's schedule has ended ("replay"), airing
        // ("play") and later ("none") programmes whenever the test runs.
        zone = TimeZone.getDefault();
        // Minutes since midnight UTC; for example, 09:15 UTC gives 555.
        int utc = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
        // Minutes to add to UTC to reach 12:30 (750 minutes); for 555 this gives 195, that is
        // +03:15.
        int offset = 12 * 60 + 30 - utc;
        // Keeps the offset between -12:00 and +14:00 by moving it a whole day, which leaves the
        // clock time unchanged; -13:00 (-780) would become +11:00 (660).
        offset += offset < -12 * 60 ? 24 * 60 : offset > 14 * 60 ? -24 * 60 : 0;
        // ZoneOffset.ofTotalSeconds(195 * 60) is +03:15, so with 09:15 UTC the phone's local clock
        // reads 12:30.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
        ShadowChoreographer.setPaused(true); // frames follow the clock idle() advances
        // Each prepared source reports a one-hour duration and a 100 ms preparation delay, so
        // seeks to 10 and 20 minutes fall inside the media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            prepared.add(source);
            return new ShadowMediaPlayer.MediaInfo(3600000, 100);
        });
        app = RuntimeEnvironment.getApplication();
        // Started before every test; the tests that stop it start it again in their finally
        // blocks.
        HttpServerStandIn.start();
    }

    @After
    public void tearDown() {
        // Restores the zone saved in setUp.
        TimeZone.setDefault(zone);
    }

    /** The server's clock runs 10 minutes ahead of the phone's; a host app hands in a phone number. */
    @Test
    public void splashOpensMainScreenAfterAnimationAndSignUp() throws Exception {
        // Set before launch so the sign-up requests the splash makes see a 600 000 ms (10 minute)
        // skew; cleared in finally so no other test inherits it.
        System.setProperty("standin.clock.skew.ms", "600000");
        // Starts at false, so the later check for true can only pass if the sign-up chain stored
        // that value.
        SharedPreferencesUtil.setValue(app, "SHOW_BUTTON", false);
        Activity splash;
        try {
            // Launched with the phone number extra, the way a host app would hand one in.
            splash = launch("13800000000");
            // Polls until the splash has started its next activity, which it does only after its
            // animation and sign-up.
            Intent next = waitForStartedActivity();
            assertEquals(MainSlideTabActivity.class.getName(), next.getComponent().getClassName());
            waitFor(splash::isFinishing);
        } finally {
            System.clearProperty("standin.clock.skew.ms");
        }
        assertEquals(View.VISIBLE, splash.findViewById(R.id.sm_load_window_imageview_zi06).getVisibility());
        // The offset the app keeps must be within 5 000 ms of the 600 000 ms skew; the slack
        // leaves room for the time the requests take.
        assertEquals(600000, MainApplication.getMinusTimeMillis(), 5000);
        BasePreferences prefs = new BasePreferences(app);
        // A non-empty zalritixId shows that the register reply was stored.
        assertFalse("registered", prefs.getStringData("zalritixId").isEmpty());
        assertTrue("boot's sysconfig", SharedPreferencesUtil.getBooleanValue(app, "SHOW_BUTTON", false));
        // A uid other than "0" shows that the login step assigned one.
        assertNotEquals("0", prefs.getStringData("uid"));
        assertTrue(prefs.getBooleanData("isLogin"));
        assertEquals("13800000000", prefs.getStringData("phone"));
    }

    /** The server goes away mid-request after the animation: the worker's onError opens the main screen. */
    @Test
    public void splashEndsWhenServerGoesDown() throws Exception {
        // Frees port 8084 on loopback so a bare socket can take the requests instead.
        HttpServerStandIn.stop();
        // A plain socket accepts the connection but never writes a reply, which keeps the app's
        // request open.
        try (ServerSocket mobileApi = new ServerSocket(8084, 5, InetAddress.getLoopbackAddress())) {
            Activity splash = launch(null);
            // accept() blocks until the app opens its first connection to port 8084.
            Socket register = mobileApi.accept(); // the register POST, left unanswered
            // Five seconds of looper time with the request still open must not start the main
            // screen: the splash waits for its request chain, not just for its animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(shadowOf(app).getNextStartedActivity());
            // Closing the socket with no reply makes the pending request fail, which is the path
            // that must still lead to the main screen.
            register.close();
            Intent next = waitForStartedActivity();
            assertEquals(MainSlideTabActivity.class.getName(), next.getComponent().getClassName());
            waitFor(splash::isFinishing);
        } finally {
            HttpServerStandIn.start();
        }
    }

    /** Sign-up replies the chain cannot use (an unknown register result, bodies that are no JSON) end the splash too. */
    @Test
    public void splashEndsOnRepliesItCannotUse() throws Exception {
        // Concurrent, because the HTTP server's handler threads read it while the test thread
        // changes it between steps.
        Map<String, String> replies = new ConcurrentHashMap<>();
        replies.put("/mobile-api/mobile/boot.json", "{}");
        replies.put("/box_api/userservice/anonymous/login", "{\"code\":0,\"uid\":\"5\"}");
        // Each row holds path and body pairs put over the earlier replies, so the steps add up:
        // step 3 answers register with result 111 and an id and registeruser with HTML; step 4
        // keeps that register reply, answers registeruser with code 0 and user/login with HTML.
        String[][] steps = {{"/mobile-api/mobile/register.json", "{\"result\":\"500\"}"},
                {"/mobile-api/mobile/register.json", "<html>"},
                {"/mobile-api/mobile/register.json", "{\"result\":\"111\",\"zalritixId\":\"z\"}",
                        "/box_api/userservice/registeruser", "<html>"},
                {"/box_api/userservice/registeruser", "{\"code\":0}", "/box_api/userservice/user/login", "<html>"}};
        // Frees the ports that the two local servers bind.
        HttpServerStandIn.stop();
        List<HttpServer> servers = new ArrayList<>();
        try {
            // Both servers share the same handler, so each answers any path listed in replies,
            // whichever port the request goes to.
            for (int port : new int[] {80, 8084}) {
                // A backlog of 0 lets the system choose its default.
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", exchange -> {
                    // Reads the whole request body before replying, so the client finishes sending
                    // before the response arrives.
                    exchange.getRequestBody().readAllBytes();
                    // The reply is chosen by path alone, so the query string and the method make
                    // no difference.
                    byte[] body = replies.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
                    // Status 200 with a fixed length equal to the body's byte count, even when the
                    // body is not JSON.
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                });
                server.start();
                servers.add(server);
            }
            // Each step applies its replies and then launches a fresh splash, which must still
            // open the main screen and finish.
            for (String[] step : steps) {
                for (int i = 0; i < step.length; i += 2) {
                    replies.put(step[i], step[i + 1]);
                }
                Activity splash = launch(null);
                assertEquals(MainSlideTabActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
                waitFor(splash::isFinishing);
            }
        } finally {
            servers.forEach(server -> server.stop(0));
            HttpServerStandIn.start();
        }
    }

    /** On a replay, the point saved on pause is sought once; the closed screen stops polling its player. */
    @Test
    public void replayResumesOnceAndClosedScreenStopsPolling() {
        // Wi-Fi is active, so the mobile-network warning does not hold back playback.
        wifi();
        ActivityController<MainSlideTabActivity> screen =
                Robolectric.buildActivity(MainSlideTabActivity.class, new Intent(app, MainSlideTabActivity.class)).setup();
        MainSlideTabActivity main = screen.get();
        VideoView1 player = (VideoView1) main.findViewById(R.id.video_view_surface);
        waitFor(player::isPlaying);
        // Seeks the replay to 600 000 ms (10 minutes).
        seek(main, 600000);
        // Pausing saves the position; resuming must seek back to it, which the next wait checks
        // with a position of at least 600 000.
        screen.pause().resume();
        waitFor(() -> player.isPlaying() && player.getCurrentPosition() >= 600000);
        // A second seek to 20 minutes, followed by pause and play: the point saved on pause must
        // not be sought again, so playback stays at 20 minutes or later.
        seek(main, 1200000);
        View play = main.findViewById(R.id.imageBtnplay);
        play.performClick();
        play.performClick();
        waitFor(player::isPlaying);
        assertTrue(player.getCurrentPosition() >= 1200000);

        // Takes the screen through pause, stop and destroy so the check that follows sees whether
        // a position update is still queued.
        screen.pause().stop().destroy();
        // No pending position-update message means the closed screen has stopped polling its
        // player.
        assertFalse(main.mUIHandler.hasMessages(MainSlideTabActivity.UI_EVENT_UPDATE_CURRPOSITION));
    }

    @Test
    public void dateRowShowsDateAndWeekInTheirViews() {
        Map<String, Object> day = new HashMap<>();
        day.put("date", "05-12");
        day.put("week", "昨天");
        // getView with no recycled view and no parent inflates a fresh row for the single entry.
        View row = new DateSimpleAdapter(app, Collections.singletonList(day)).getView(0, null, null);
        assertEquals("05-12", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("昨天", ((TextView) row.findViewById(R.id.week)).getText().toString());
    }

    @Test
    public void collectIconStoresTheChannel() {
        // The adapter only needs an Activity as its context here; the activity is built but never
        // started.
        CollectionListAdapter adapter = new CollectionListAdapter(Robolectric.buildActivity(Activity.class).get());
        Map<String, Object> programme = new HashMap<>();
        programme.put("channelId", 7);
        // The click handler is an inner class bound to this adapter; clicking with a plain View
        // stores channel 7 as collected.
        adapter.new MyClick(programme).onClick(new View(app));
        assertTrue(adapter.isCollected(7));
    }

    @Test
    public void mainScreenPlaysFirstProgrammeAndControlsWork() {
        wifi();
        MainSlideTabActivity main = mainScreen();
        VideoView1 player = (VideoView1) main.findViewById(R.id.video_view_surface);
        waitFor(player::isPlaying);
        // The page whose list shows programList, found by comparing first items.
        ListView programmes = currentProgrammes(main);
        Map<String, Object> first = firstPlayable();
        // The shown list's first item equals the fragment's first programme.
        assertEquals(programmes.getAdapter().getItem(0), OldChnnelListFragments.programList.get(0));
        // The source prepared last is the URL of the first programme that is not of type "none".
        assertEquals(DataSource.toDataSource(first.get("programUrl").toString()), last(prepared));
        assertTrue(first.get("programUrl").toString().contains("/news")); // the first channel

        View top = main.findViewById(R.id.layoutTop);
        assertEquals(View.GONE, top.getVisibility());
        // An ACTION_UP on the root shows the top and bottom bars; a second one hides them again.
        touch(main.findViewById(R.id.root));
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutBottom).getVisibility());
        touch(main.findViewById(R.id.root));
        assertEquals(View.GONE, top.getVisibility());

        View play = main.findViewById(R.id.imageBtnplay);
        // The first click pauses and shows the zanting drawable; the second resumes and shows the
        // start drawable.
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.zanting, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        waitFor(player::isPlaying);
        assertEquals(R.drawable.start, shadowOf(play.getBackground()).getCreatedFromResId());

        // Replays seek and the position text follows; live programmes don't seek.
        seek(main, 600000);
        assertTrue(player.getCurrentPosition() >= 600000);
        // 600 000 ms is shown as 10 minutes; only the prefix "10:0" is checked, because the looper
        // time that idle() adds moves the seconds on.
        assertTrue(((TextView) main.findViewById(R.id.textcurtime)).getText().toString().startsWith("10:0"));
        // Switches to the airing ("play") programme, which starts below 10 minutes, so the seek
        // that follows can be checked.
        clickProgramme(main, indexOf("play"));
        waitFor(() -> player.isPlaying() && player.getCurrentPosition() < 600000);
        // On a live programme the seek is ignored, so the position stays below 600 000.
        seek(main, 600000);
        assertTrue(player.getCurrentPosition() < 600000);

        // The back button finishes the main screen.
        main.findViewById(R.id.main_back).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void browserListsChannelsAndDaysAndPlaysTheChosenProgramme() {
        wifi();
        MainSlideTabActivity main = mainScreen();
        VideoView1 player = (VideoView1) main.findViewById(R.id.video_view_surface);
        waitFor(player::isPlaying);

        ExpandableListView all = (ExpandableListView) main.findViewById(R.id.viewChannelList_0);
        ExpandableListAdapter channels = all.getExpandableListAdapter();
        assertEquals("全部频道", ((Map<?, ?>) channels.getGroup(0)).get("channelTitle"));
        // Group 0 holds five channels.
        assertEquals(5, channels.getChildrenCount(0)); // the unusable channel is left out
        LinearLayout dates = (LinearLayout) main.findViewById(R.id.layoutDates);
        // Seven day buttons, the first labelled as today.
        assertEquals(7, dates.getChildCount());
        assertEquals("今天", ((TextView) ((RelativeLayout) dates.getChildAt(0)).getChildAt(0)).getText());

        // Another day: its programmes show and the first of them plays.
        dates.getChildAt(2).performClick();
        // Lets the click on the third day button load that day's programmes.
        idle();
        // startTime is in seconds, hence the multiplication by 1000 before formatting it as MM-dd.
        long start = Long.parseLong(OldChnnelListFragments.programList.get(0).get("startTime").toString());
        assertEquals(((TextView) ((RelativeLayout) dates.getChildAt(2)).getChildAt(1)).getText(),
                new SimpleDateFormat("MM-dd").format(new Date(start * 1000)));
        assertEquals(DataSource.toDataSource(firstPlayable().get("programUrl").toString()), last(prepared));

        // Another channel: its schedule loads and its first programme plays.
        int flat = all.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        all.performItemClick(all.getAdapter().getView(flat, null, all), flat, all.getItemIdAtPosition(flat));
        // Waits until the second channel's schedule has arrived (its URLs contain /sports) and its
        // first playable programme has been prepared.
        waitFor(() -> last(prepared).equals(DataSource.toDataSource(String.valueOf(firstPlayable().get("programUrl"))))
                && String.valueOf(firstPlayable().get("programUrl")).contains("/sports"));

        // A chosen programme plays.
        int chosen = indexOf("replay") + 1;
        // chosen is the programme right after the first ended ("replay") one; clickProgramme
        // idles, so it is prepared by the time of the check below.
        clickProgramme(main, chosen);
        assertEquals(DataSource.toDataSource(OldChnnelListFragments.programList.get(chosen).get("programUrl").toString()),
                last(prepared));
        waitFor(player::isPlaying);
    }

    @Test
    public void unplayableProgrammeShowsHintAndKeepsPlaying() {
        wifi();
        MainSlideTabActivity main = mainScreen();
        VideoView1 player = (VideoView1) main.findViewById(R.id.video_view_surface);
        waitFor(player::isPlaying);
        // The count of prepared sources before the click, to show that the click prepares nothing
        // new.
        int before = prepared.size();
        // A programme of type "none" must only show the hint.
        clickProgramme(main, indexOf("none"));
        assertEquals("该节目暂不能播放", ShadowToast.getTextOfLatestToast());
        assertEquals(before, prepared.size());
        assertTrue(player.isPlaying());
    }

    @Test
    public void starTogglesChannelInFavouritesList() {
        wifi();
        MainSlideTabActivity main = mainScreen();
        waitFor(((VideoView1) main.findViewById(R.id.video_view_surface))::isPlaying);
        ExpandableListView favourites = (ExpandableListView) main.findViewById(R.id.viewChannelList);
        View star = main.findViewById(R.id.collection);

        // The first click stars the playing channel, which then appears as the only entry in the
        // favourites list.
        star.performClick();
        idle();
        assertEquals(R.drawable.collection_success_bg, shadowOf(star.getBackground()).getCreatedFromResId());
        assertEquals("新闻频道", favouriteNames(favourites));

        // Unstarred, the list is empty again: one placeholder row, however often it is rebuilt.
        star.performClick();
        // Together with the click above, these unstar, star and unstar again, so the channel ends
        // unstarred and the list is rebuilt three times.
        star.performClick();
        star.performClick();
        idle();
        assertEquals(R.drawable.collection_default_bg, shadowOf(star.getBackground()).getCreatedFromResId());
        ExpandableListAdapter list = favourites.getExpandableListAdapter();
        // An empty favourites list keeps one placeholder row whose channelId is 0; String.valueOf
        // accepts either a number or a string.
        assertEquals(1, list.getChildrenCount(0));
        assertEquals("0", String.valueOf(((Map<?, ?>) list.getChild(0, 0)).get("channelId")));
    }

    /** The favourites list of starred channels, when a channel's guide has fewer days or none. */
    @Test
    public void favouritesPlayFromShortGuidesAndKeepPlayingOnEmptyOnes() {
        wifi();
        // Puts the news channel in the preferences before the screen starts, so the favourites
        // fragment has a channel to list.
        SharedPreferencesUtil.setValue(app, "新闻频道", "新闻频道");
        MainSlideTabActivity main = mainScreen();
        VideoView1 player = (VideoView1) main.findViewById(R.id.video_view_surface);
        waitFor(player::isPlaying);
        CollectionFragment favourites = new CollectionFragment();
        // executePendingTransactions runs the replace at once, so the fragment's view exists for
        // the lookups that follow.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragments, favourites).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        ListView channels = (ListView) favourites.getView().findViewById(R.id.viewChannelList_0);
        ListView programmes = (ListView) favourites.getView().findViewById(R.id.list_view);
        // Waits for the first programme list to fill before the guide length is changed.
        waitFor(() -> programmes.getAdapter() != null && programmes.getAdapter().getCount() > 0);
        try {
            // Three days: the tapped channel plays, and so does a chosen programme.
            System.setProperty("standin.schedule.days", "3");
            // The adapter shown now; the wait that follows uses identity to tell when a new
            // schedule has replaced it.
            ListAdapter before = programmes.getAdapter();
            channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
            waitFor(() -> programmes.getAdapter() != before);
            // Picks the first programme of the three-day guide; idle() lets it be prepared.
            programmes.performItemClick(programmes.getAdapter().getView(0, null, programmes), 0, 0);
            idle();
            Object chosen = CollectionFragment.programList.get(0).get("programUrl");
            assertEquals(DataSource.toDataSource(chosen.toString()), last(prepared));

            // No guide: the list empties and the chosen programme keeps playing.
            System.setProperty("standin.schedule.days", "0");
            // Same steps again with an empty guide, starting from the adapter that is shown now.
            ListAdapter shown = programmes.getAdapter();
            channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
            waitFor(() -> programmes.getAdapter() != shown);
            idle();
            // The list is empty, and the last prepared source is still the programme chosen above.
            assertEquals(0, programmes.getAdapter().getCount());
            assertEquals(DataSource.toDataSource(chosen.toString()), last(prepared));
            assertTrue(player.isPlaying());
        } finally {
            System.clearProperty("standin.schedule.days");
        }
    }

    @Test
    public void mobileNetworkWarningPausesUntilContinue() {
        // A connected mobile network, so the warning should hold back playback.
        mobile();
        // A SIM operator code is set before the screen starts.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        // A non-zero uid is stored before the screen starts.
        new BasePreferences(app).setStringData("uid", "5");
        MainSlideTabActivity main = mainScreen();
        VideoView1 player = (VideoView1) main.findViewById(R.id.video_view_surface);
        View warning = main.findViewById(R.id.no_wifi_state);
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        // Extra looper time to show that playback stays paused while the warning is visible.
        idle();
        assertFalse(player.isPlaying());

        // The continue button hides the warning and starts the player.
        main.findViewById(R.id.jixu_watch).performClick();
        waitFor(player::isPlaying);
        assertEquals(View.GONE, warning.getVisibility());

        // Another programme: the watch time of the one left is saved.
        ((LinearLayout) main.findViewById(R.id.layoutDates)).getChildAt(2).performClick();
        // Lets the change of day switch programmes, which should store the watch time of the
        // programme left.
        idle();
        // Exactly one EveryWatchTime row, read back through LitePal.
        assertEquals(1, DataSupport.findAll(EveryWatchTime.class).size());

        // A change to the mobile network arms the warning again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The connectivity broadcast arrives while the mobile network is still active, so the
        // warning shows again and the player pauses.
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        assertFalse(player.isPlaying());

        // The other button on the warning opens ZhuanLiuLiangActivity, and the player stays
        // paused.
        main.findViewById(R.id.songliuliang).performClick();
        assertEquals(ZhuanLiuLiangActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(player.isPlaying());
    }

    /**
     * The box schedule answers before the phone's while another day is shown, and a swipe shows
     * another day: each time the chosen programme's box URL is of the day shown.
     */
    @Test
    public void boxUrlFollowsTheShownDay() {
        wifi();
        MainSlideTabActivity main = mainScreen();
        waitFor(((VideoView1) main.findViewById(R.id.video_view_surface))::isPlaying);
        ((LinearLayout) main.findViewById(R.id.layoutDates)).getChildAt(2).performClick();
        // The third day is shown before the channel changes.
        idle();
        // Replies on port 8080 are delayed by 1 000 ms while the channel changes, so the other
        // schedule answers first; cleared in finally.
        System.setProperty("standin.delay.ms.8080", "1000");
        try {
            clickChannel(main, 1);
            // Waits until the second channel's programmes (URLs with /sports) are listed and the
            // first playable one has been prepared.
            waitFor(() -> String.valueOf(firstPlayable().get("programUrl")).contains("/sports")
                    && last(prepared).equals(DataSource.toDataSource(firstPlayable().get("programUrl").toString())));
        } finally {
            System.clearProperty("standin.delay.ms.8080");
        }
        assertBoxUrlOfChosenProgramme(main);

        ((ViewPager) main.findViewById(R.id.viewPagerProgram)).setCurrentItem(3);
        // Lets the pager settle on page 3, which shows another day.
        idle();
        assertBoxUrlOfChosenProgramme(main);
    }

    /** A channel's day without programmes shows an empty list; the chosen programme keeps playing. */
    @Test
    public void dayWithoutProgrammesShowsEmptyList() {
        wifi();
        MainSlideTabActivity main = mainScreen();
        VideoView1 player = (VideoView1) main.findViewById(R.id.video_view_surface);
        waitFor(player::isPlaying);
        // Child 4 of the all-channels group, whose URLs contain /docu.
        clickChannel(main, 4);
        waitFor(() -> String.valueOf(firstPlayable().get("programUrl")).contains("/docu")
                && last(prepared).equals(DataSource.toDataSource(firstPlayable().get("programUrl").toString())));
        // The prepare count before switching to the second day, which has no programmes for this
        // channel.
        int before = prepared.size();
        ((LinearLayout) main.findViewById(R.id.layoutDates)).getChildAt(1).performClick();
        idle();
        assertTrue(OldChnnelListFragments.programList.isEmpty());
        // No new source is prepared, so the programme chosen earlier keeps playing.
        assertEquals(before, prepared.size());
        assertTrue(player.isPlaying());
    }

    /** The manifest's launcher activity, from a launcher intent. */
    private Activity launch(String phone) throws ClassNotFoundException {
        // The manifest's launcher intent for the package, so the test does not name the splash
        // class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The phone extra is added only when one is given; null starts the splash as the launcher
        // does.
        if (phone != null) {
            intent.putExtra("phone", phone);
        }
        // The launcher class is loaded by name from the intent's component.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its animation and
        // requests begin at once.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The main screen as the splash opens it. */
    private MainSlideTabActivity mainScreen() {
        // setup() takes it to resumed, so the small player starts loading straight away.
        return Robolectric.buildActivity(MainSlideTabActivity.class, new Intent(app, MainSlideTabActivity.class))
                .setup().get();
    }

    private void wifi() {
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void mobile() {
        network(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Replaces the active network with a connected one of the given type; the app reads it through
     * ConnectivityManager.
     */
    private void network(int type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Intent waitForStartedActivity() {
        // A one-element array, because the lambda cannot assign a local variable;
        // getNextStartedActivity removes the intent from the queue, so it has to be kept.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void idle() {
        // 300 ms of main-looper time; position refreshes and delayed posts within that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Lets the main looper run (background threads are real) until the condition holds, 15 s at most. */
    private static void waitFor(BooleanSupplier condition) {
        // Deadline measured on the wall clock, since the awaited work runs on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each try advances the looper by 50 ms, then sleeps 20 ms of real time so worker
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T> T last(List<T> list) {
        // With an empty list, get(-1) throws IndexOutOfBoundsException, so call it only once
        // something has been prepared.
        return list.get(list.size() - 1);
    }

    /**
     * The first programme whose urlType is not "none"; a missing urlType counts as playable
     * because the comparison starts from the constant.
     */
    private static Map<String, Object> firstPlayable() {
        for (Map<String, Object> programme : OldChnnelListFragments.programList) {
            if (!"none".equals(programme.get("urlType"))) {
                return programme;
            }
        }
        // Fails the test when every programme is of type "none" or the list is empty.
        throw new AssertionError("nothing playable");
    }

    /**
     * Index of the first programme of the given type, or -1 when there is none; clickProgramme
     * rejects -1.
     */
    private static int indexOf(String urlType) {
        List<Map<String, Object>> list = OldChnnelListFragments.programList;
        for (int i = 0; i < list.size(); i++) {
            if (urlType.equals(list.get(i).get("urlType"))) {
                return i;
            }
        }
        return -1;
    }

    /** The page's programme list that shows the fragment's current programmes. */
    private static ListView currentProgrammes(Activity main) {
        // Each child of the pager is a page holding its own list_view.
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.viewPagerProgram);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.list_view);
            // A page matches when its first item is the very same map object as programList's
            // first entry, so other days' pages are skipped.
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && list.getAdapter().getItem(0) == OldChnnelListFragments.programList.get(0)) {
                return list;
            }
        }
        throw new AssertionError("no page shows the current programmes");
    }

    private static void clickProgramme(Activity main, int position) {
        // Guards against an indexOf that found no programme.
        assertNotEquals(-1, position);
        ListView list = currentProgrammes(main);
        // The position doubles as the item id; idle() then lets the click's posted work run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void clickChannel(Activity main, int child) {
        ExpandableListView all = (ExpandableListView) main.findViewById(R.id.viewChannelList_0);
        // child is the index inside group 0, turned into a flat list position as the click needs.
        int flat = all.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        all.performItemClick(all.getAdapter().getView(flat, null, all), flat, all.getItemIdAtPosition(flat));
    }

    /** The programme the landscape button opens has the box URL of its own day and start. */
    private void assertBoxUrlOfChosenProgramme(Activity main) {
        // The landscape button starts the full-screen player; its intent is read back from the
        // application's queue.
        main.findViewById(R.id.landscape_video).performClick();
        Intent chosen = shadowOf(app).getNextStartedActivity();
        assertEquals(chosen.getStringExtra("video_url").replace(":8080/", ":8080/box/"),
                chosen.getStringExtra("video_url_box"));
    }

    private static void touch(View view) {
        // A single ACTION_UP at (10, 10), with both times at 0 and no meta state; no down event
        // comes before it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void seek(Activity main, int millis) {
        idle(); // the 200 ms refresh has set the bar's range
        SeekBar bar = (SeekBar) main.findViewById(R.id.seekBarBtn);
        // The listener registered on the bar, taken from its shadow, so the test can call the same
        // drag callbacks a user's touch would.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // The progress value is taken as milliseconds of the programme.
        bar.setProgress(millis);
        listener.onStopTrackingTouch(bar);
        // Lets the seek and the position refresh that follows it run.
        idle();
    }

    private static String favouriteNames(ExpandableListView favourites) {
        ExpandableListAdapter list = favourites.getExpandableListAdapter();
        StringBuilder names = new StringBuilder();
        // Names are joined with no separator, so a single favourite yields exactly its own name.
        for (int i = 0; i < list.getChildrenCount(0); i++) {
            names.append(((Map<?, ?>) list.getChild(0, i)).get("channelName"));
        }
        return names.toString();
    }
}
