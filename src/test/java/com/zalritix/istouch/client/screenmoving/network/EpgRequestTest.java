package com.zalritix.istouch.client.screenmoving.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zalritix.standin.http.HttpServerStandIn;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The EPG requests against the HTTP server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpgRequestTest {
    @Before
    public void serverUp() {
        HttpServerStandIn.start();
    }

    @Test
    public void channelListKeepsOnlyUsableChannels() throws Exception {
        // The AtomicReference carries the list from whichever thread runs the callback to the test
        // thread; null means no reply yet, and onError below leaves it null, so a failure ends in
        // await's timeout.
        AtomicReference<List<HttpGetAsyncChannelList.ChannelData>> channels = new AtomicReference<>();
        new HttpGetAsyncChannelList().start(new HttpGetAsyncChannelListCallback() {
            @Override
            public void onChannelListData(List<HttpGetAsyncChannelList.ChannelData> list) {
                channels.set(list);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        Replies.await(() -> channels.get() != null);
        List<String> usable = new ArrayList<>();
        List<String> names = new ArrayList<>();
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/http/epg.json")),
                StandardCharsets.UTF_8)).getJSONArray("channels");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("usable") == 1) {
                usable.add(all.getJSONObject(i).getString("channelName"));
            }
        }
        for (HttpGetAsyncChannelList.ChannelData channel : channels.get()) {
            names.add(channel.mChannelName);
        }
        // If every channel in the file were usable, the filter would go unchecked, so the file
        // must hold at least one unusable channel.
        assertNotEquals("the data file has an unusable channel", all.length(), usable.size());
        assertEquals(usable, names);
    }

    @Test
    public void channelScheduleHasSevenDaysTodayFirstWithAiringProgramme() {
        AtomicReference<List<HttpGetAsyncProgramList.ProgramInfo>> days = new AtomicReference<>();
        // Epoch seconds taken before and after the request bracket the moment each urlType was
        // derived, so a programme boundary crossed during the request still matches one of the two
        // ends.
        long before = System.currentTimeMillis() / 1000;
        new HttpGetAsyncProgramList().start(new HttpGetAsyncProgramListCallback() {
            @Override
            public void onProgramListData(List<HttpGetAsyncProgramList.ProgramInfo> list) {
                days.set(list);
            }

            @Override
            public void onError(Exception e) {
            }
        }, "c0002-sports");
        Replies.await(() -> days.get() != null);
        long after = System.currentTimeMillis() / 1000;
        assertTrue(days.get().size() >= 7);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        // mPlayDate is in seconds; the 1000L factor makes the product a long before it becomes a
        // Date, and both sides are compared as calendar days in the default time zone.
        assertEquals(date.format(new Date()), date.format(new Date(days.get().get(0).mPlayDate * 1000L)));
        int airing = 0;
        for (HttpGetAsyncProgramList.ProgramInfo day : days.get()) {
            assertTrue(day.mProgramData.size() > 0);
            for (HttpGetAsyncProgramList.ProgramData p : day.mProgramData) {
                assertTrue(p.mUrlType.equals(urlType(p, before)) || p.mUrlType.equals(urlType(p, after)));
                // Counts programmes that are airing now and point at the media host; across all
                // the days, exactly one is expected.
                airing += p.mUrlType.equals("play") && p.mProgramUrl.startsWith("http://media.example") ? 1 : 0;
            }
        }
        assertEquals(1, airing);
    }

    private static String urlType(HttpGetAsyncProgramList.ProgramData p, long now) {
        // An end at or before now gives replay, otherwise a begin at or before now gives play,
        // otherwise none. With begin 100 and end 200: now 200 gives replay, now 150 gives play,
        // now 50 gives none.
        return p.mEndTime <= now ? "replay" : p.mBeginTime <= now ? "play" : "none";
    }

    /** The box's Host from preferences is used as given: here one that answers plain text. */
    @Test
    public void boxScheduleFromStoredHostElseDefault() {
        Context context = RuntimeEnvironment.getApplication();
        BoxReply byDefault = new BoxReply();
        new HttpGetAsyncProgramListBoxUrl().start(byDefault, "c0001-news", context);
        Replies.await(() -> byDefault.days.get() != null);
        // With no stored host, the request uses a default whose programme URLs contain /box/.
        assertTrue(byDefault.days.get().get(0).mProgramDataBox.get(0).mProgramUrlBox.contains("/box/"));

        // commit writes synchronously, so the next request already sees the stored host; its reply
        // is not JSON, so parsing ends in onError with a JSONException and no days arrive.
        context.getSharedPreferences("host_name", Context.MODE_PRIVATE).edit()
                .putString("host", "http://127.0.0.1:8090/Interface.mfg?Cmd=Seek").commit();
        BoxReply fromHost = new BoxReply();
        new HttpGetAsyncProgramListBoxUrl().start(fromHost, "c0001-news", context);
        Replies.await(() -> fromHost.error.get() != null);
        assertTrue(fromHost.error.get() instanceof JSONException);
        assertNull(fromHost.days.get());
    }

    @Test
    public void serverDownEndsInOnError() {
        // With the server stopped, the connection failure must reach onError as an IOException;
        // finally restarts the server even when an assertion fails.
        HttpServerStandIn.stop();
        try {
            BoxReply reply = new BoxReply();
            new HttpGetAsyncProgramListBoxUrl().start(reply, "c0001-news", RuntimeEnvironment.getApplication());
            Replies.await(() -> reply.error.get() != null);
            assertTrue(reply.error.get() instanceof IOException);
        } finally {
            HttpServerStandIn.start();
        }
    }

    /** A JSON body goes out in UTF-8: two phones told apart only by Chinese text register apart. */
    @Test
    public void jsonBodyKeepsItsChineseText() throws Exception {
        String url = "http://mobile-api.example:8084/mobile-api/mobile/register.json";
        // A mac made from nanoTime cannot have been registered by an earlier run, so both posts
        // below meet a fresh device and each must get result 111.
        String mac = "mac-" + System.nanoTime();
        JSONObject first = new JSONObject(Http_json.post(url, "{\"imei\":\"客厅\",\"mac\":\"" + mac + "\"}"));
        JSONObject second = new JSONObject(Http_json.post(url, "{\"imei\":\"卧室\",\"mac\":\"" + mac + "\"}"));
        assertEquals("111", first.getString("result"));
        assertEquals("111", second.getString("result"));
    }

    /**
     * Records either outcome in its own reference, so a test can check both that the error arrived
     * and that days stayed null.
     */
    private static class BoxReply implements HttpGetAsyncProgramListBoxUrlCallback {
        final AtomicReference<List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox>> days = new AtomicReference<>();
        final AtomicReference<Exception> error = new AtomicReference<>();

        @Override
        public void onProgramListDataBox(List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> list) {
            days.set(list);
        }

        @Override
        public void onError(Exception e) {
            error.set(e);
        }
    }
}
