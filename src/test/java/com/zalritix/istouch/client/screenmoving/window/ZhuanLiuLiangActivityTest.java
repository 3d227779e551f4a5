/*
 * Exercises the earn-data page against the HttpServerStandIn user centre. Each test registers a
 * new anonymous user, uploads watch time and sometimes a claim through the same encrypted posts
 * the app sends, then opens the page and reads its level cells, counters and claim button. user
 * must run before claim and coinInfo, because they use the uid it stores. open clears the log and
 * waits for the page's GET_SC_SUCCESS log line, which is how each test knows loading has ended.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static com.zalritix.istouch.client.screenmoving.network.Replies.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.network.HttpJsonPostWithAsync;
import com.zalritix.istouch.client.screenmoving.network.Replies;
import com.zalritix.istouch.client.screenmoving.utils.AESOperator;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.standin.http.HttpServerStandIn;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The earn-data page from its own start (Application from the manifest, the user centre stand-in on
 * loopback): levels 70 MB / 0.5 h, 150 MB / 1 h, 500 MB / 3 h from stubs/http/levels.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhuanLiuLiangActivityTest {
    /**
     * Used by open, the share check in lookHere and the browser intent lookup.
     */
    private Application app;
    /**
     * Set by each user call and read by claim, coinInfo and the page through BasePreferences.
     */
    private String uid;

    @Before
    public void setUp() {
        // Started before every test, so the page's requests to ConstantValues.USER_CENTER and the
        // helpers' posts reach this server.
        HttpServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pageShowsLevelsCountsProgressAndTheClaimableLevel() throws Exception {
        user(4500);
        claim(1); // 1800 s used, 2700 s left: level 1 again, not level 2 (3600 s)
        ZhuanLiuLiangActivity page = open();

        LinearLayout cells = page.findViewById(R.id.liuliang_dj);
        assertEquals(4, cells.getChildCount()); // level 0 (the start) and the three levels
        // Level 1's gold label reads 已领 because it was claimed; level 2 still shows its amount,
        // and level 3 shows its time.
        assertEquals("已领", gold(cells, 1));
        assertEquals("150M", gold(cells, 2));
        assertEquals("3.0小时", time(cells, 3));
        // The starting cell hides its gold label.
        assertEquals(View.INVISIBLE, ((ViewGroup) cells.getChildAt(0)).getChildAt(0).getVisibility());
        // The 70 MB counters each count the single claim, and the 150 MB counter stays at 0.
        assertEquals("1", text(page, R.id.br_70_m));
        assertEquals("1", text(page, R.id.by_70_m));
        assertEquals("0", text(page, R.id.br_150_m));
        // Reached: the start and level 1 (blue dots); 2700 s is half-way from level 1 to level 2.
        assertEquals(R.drawable.yuan_lan, dot(cells, 0));
        assertEquals(R.drawable.yuan_lan, dot(cells, 1));
        assertEquals(R.drawable.yuan, dot(cells, 2));
        // The progress line ends past the start cell and inside level 1's cell, since 2700 s lies
        // between level 1 and level 2.
        int line = page.findViewById(R.id.lv_image_line).getLayoutParams().width;
        int start = cells.getChildAt(0).getWidth() + cells.getPaddingLeft();
        assertTrue(line > start && line < start + cells.getChildAt(1).getWidth());
        // Level 1 is claimable again, so the button shows the 70 MB image.
        assertEquals(R.drawable.ling_qu_btn_70, image(page, R.id.lq_btn));
    }

    @Test
    public void claimPostsTheEncryptedClaimAndReloadsTheHistory() throws Exception {
        // 2000 s covers level 1 (1800 s) but not level 2 (3600 s).
        user(2000);
        ZhuanLiuLiangActivity page = open();
        assertEquals(R.drawable.ling_qu_btn_70, image(page, R.id.lq_btn));

        page.findViewById(R.id.lq_btn).performClick();
        // The second draw is the reload after the claim.
        await(2);

        assertEquals("1", text(page, R.id.br_70_m));
        assertEquals("1", text(page, R.id.by_70_m));
        // 2000 − 1800 leaves 200 s unexchanged on the server.
        assertEquals(200, coinInfo().getLong("unExchangeTime"));
        // With 200 s left nothing is claimable and level 1's dot is the plain yuan again, yet the
        // button stays clickable.
        assertEquals(R.drawable.wu_ling_qu, image(page, R.id.lq_btn));
        assertEquals(R.drawable.yuan, dot((LinearLayout) page.findViewById(R.id.liuliang_dj), 1));
        assertTrue(page.findViewById(R.id.lq_btn).isClickable());
    }

    @Test
    public void lookHereOpensThePortalAndIsHiddenWhenTheServerSaysSo() throws Exception {
        user(0);
        ZhuanLiuLiangActivity page = open();
        View lookHere = page.findViewById(R.id.look_here);
        assertEquals(View.VISIBLE, lookHere.getVisibility());
        lookHere.performClick();
        // The tap starts an ACTION_VIEW intent on the application's shadow.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://portal.example/redpacket/hitv/user4g.html", browser.getDataString());

        // With SHOW_BUTTON false in preferences, a newly opened page hides the link.
        SharedPreferencesUtil.setValue(app, "SHOW_BUTTON", false);
        assertEquals(View.GONE, open().findViewById(R.id.look_here).getVisibility());
    }

    @Test
    public void backIconAndBackKeyClose() throws Exception {
        user(0);
        ZhuanLiuLiangActivity page = open();
        page.findViewById(R.id.zhuan_liu_liang_back).performClick();
        assertTrue(page.isFinishing());

        ZhuanLiuLiangActivity other = open();
        // Both key down and key up are sent, and the close is checked after the up.
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    @Test
    public void nothingClaimableBelowTheFirstLevelOrOverTheDailyCap() throws Exception {
        // 600 s is below level 1's 1800 s.
        user(600);
        ZhuanLiuLiangActivity page = open();
        assertEquals(R.drawable.wu_ling_qu, image(page, R.id.lq_btn));
        assertEquals(R.drawable.yuan, dot((LinearLayout) page.findViewById(R.id.liuliang_dj), 1));

        // 500 MB claimed today: the 3600 s left cover level 2 (150 MB), but the day's 500 MB are used up.
        user(14400);
        // 14400 − 10800 leaves 3600 s.
        claim(3);
        page = open();
        assertEquals("1", text(page, R.id.br_500_m));
        assertEquals(R.drawable.wu_ling_qu, image(page, R.id.lq_btn));
        ShadowLog.clear();
        page.findViewById(R.id.lq_btn).performClick(); // level 0: no claim is sent
        // No log from HttpJsonPostWithAsync means no request went out.
        assertTrue(ShadowLog.getLogsForTag("HttpJsonPostWithAsync").isEmpty());
        assertTrue(page.findViewById(R.id.lq_btn).isClickable()); // and the button still takes taps
    }

    @Test
    public void refusedClaimLeavesTheHistoryAndEnablesTheButtonAgain() throws Exception {
        user(2000);
        ZhuanLiuLiangActivity page = open();
        assertEquals(R.drawable.ling_qu_btn_70, image(page, R.id.lq_btn));
        claim(1); // the same user claims elsewhere first: 200 s are left, so the page's claim is refused

        page.findViewById(R.id.lq_btn).performClick();
        await(2);

        // 2000 − 1800 leaves 200 s, below level 1, so the page's own claim adds nothing.
        assertEquals("1", text(page, R.id.br_70_m)); // only the other claim
        assertEquals(200, coinInfo().getLong("unExchangeTime"));
        assertEquals(R.drawable.wu_ling_qu, image(page, R.id.lq_btn));
        assertTrue(page.findViewById(R.id.lq_btn).isClickable());
    }

    /** A new user of the user centre (anonymous login of a new device) with that much watch time uploaded. */
    private void user(int seconds) throws Exception {
        // Each call logs in with a new device id from nanoTime, so each user is new and starts
        // with no claims.
        uid = post("/box_api/userservice/anonymous/login", "devicetype", "MOBILE", "deviceid", "dev" + System.nanoTime(),
                "idType", "1").getString("uid");
        // Saved under uid so the page opened next loads this user.
        new BasePreferences(app).setStringData("uid", uid);
        if (seconds > 0) {
            // The record spans exactly the given seconds up to now, written as yyyyMMddHHmmss,
            // which is the watch time the server counts.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            long end = System.currentTimeMillis();
            JSONObject record = new JSONObject().put("programId", "10000001").put("objectName", "新闻直播间")
                    .put("startTime", format.format(new Date(end - seconds * 1000L)))
                    .put("endTime", format.format(new Date(end)));
            // A code of 0 means the upload was accepted.
            assertEquals(0, aes(ConstantValues.DSXW_METHOD_SCJL, new JSONObject().put("uid", uid)
                    .put("data", new JSONArray().put(record)).put("token", uid + "_" + System.nanoTime())));
        }
    }

    /** The user's claim of a level sent as the page sends it, from another device. */
    private void claim(int level) throws Exception {
        // The level is sent as a string, and a code of 0 means the claim was granted.
        assertEquals(0, aes(ConstantValues.DSXW_METHOD_HQJB, new JSONObject().put("uid", uid)
                .put("level", level + "").put("token", uid + "_" + System.nanoTime())));
    }

    /**
     * Encrypts the JSON body with AESOperator, posts it to USER_CENTER plus path, and returns the
     * code field from the Replies reply.
     */
    private int aes(String path, JSONObject body) throws Exception {
        Replies reply = new Replies();
        new HttpJsonPostWithAsync().start(reply, ConstantValues.USER_CENTER + path,
                AESOperator.getInstance().encrypt(body.toString()));
        return reply.json().getInt("code");
    }

    private JSONObject coinInfo() throws Exception {
        // Unlike aes, this posts plain name/value pairs through Replies.post and returns the info
        // object, where unExchangeTime is read.
        return post(ConstantValues.DSXW_METHOD_LQGK, "uid", uid).getJSONObject("info");
    }

    /** Starts the page and waits for its load chain to end (the watch-time info drawn). */
    private ZhuanLiuLiangActivity open() {
        // Clearing the log first makes await count only this page's GET_SC_SUCCESS lines.
        ShadowLog.clear();
        ZhuanLiuLiangActivity page = Robolectric.buildActivity(ZhuanLiuLiangActivity.class).setup().get();
        await(1);
        return page;
    }

    /** Waits until the page has drawn the watch-time info n times since it was opened. */
    private static void await(int n) {
        // Polls through Replies.await until at least n LiuLiangFragment log lines start with
        // GET_SC_SUCCESS.
        Replies.await(() -> ShadowLog.getLogsForTag("LiuLiangFragment").stream()
                .filter(log -> log.msg.startsWith("GET_SC_SUCCESS")).count() >= n);
    }

    private static String text(ZhuanLiuLiangActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int image(ZhuanLiuLiangActivity page, int id) {
        // Returns the resource id the drawable was created from, so tests compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A cell is gold label, then a row with the dot and the two lines, then the time label. */
    private static String gold(LinearLayout cells, int i) {
        // Child 0 of a cell is its gold label.
        return ((TextView) ((ViewGroup) cells.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    private static String time(LinearLayout cells, int i) {
        // Child 2 of a cell is its time label.
        return ((TextView) ((ViewGroup) cells.getChildAt(i)).getChildAt(2)).getText().toString();
    }

    private static int dot(LinearLayout cells, int i) {
        // The dot is the first child of the cell's middle row.
        ImageView dot = (ImageView) ((ViewGroup) ((ViewGroup) cells.getChildAt(i)).getChildAt(1)).getChildAt(0);
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }
}
