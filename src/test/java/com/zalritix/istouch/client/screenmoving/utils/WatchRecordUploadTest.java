package com.zalritix.istouch.client.screenmoving.utils;

import static com.zalritix.istouch.client.screenmoving.network.Replies.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zalritix.istouch.client.screenmoving.entity.EveryWatchTime;
import com.zalritix.istouch.client.screenmoving.network.Replies;
import com.zalritix.standin.http.HttpServerStandIn;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Watch-time rows saved through LitePal, uploaded AES-encrypted and deleted only when accepted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class WatchRecordUploadTest {
    @Test
    public void rowsStayOnAnErrorCodeAndTheSentOnesGoOnceTheUploadIsAccepted() throws Exception {
        HttpServerStandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        // the app keeps one UploadRecordsUtil with the context it was first given: not one of an earlier test
        Field instance = UploadRecordsUtil.class.getDeclaredField("uploadRecordsUtil");
        instance.setAccessible(true);
        instance.set(null, null);
        // A deviceid built from nanoTime makes this run's anonymous login a new user rather than
        // one from an earlier run.
        String uid = post("/box_api/userservice/anonymous/login", "deviceid", "dev" + System.nanoTime())
                .getString("uid");
        // 10:00 to 10:30 and 11:00 to 11:10 make 30 plus 10 minutes, 2400 seconds, which is the
        // totalTime checked at the end.
        assertTrue(row("20240101100000", "20240101103000"));
        assertTrue(row("20240101110000", "20240101111000"));
        BasePreferences preferences = new BasePreferences(app);

        preferences.setStringData("uid", "99999999"); // a uid the user centre never issued: code 102
        UploadRecordsUtil.getInstance(app).uploadRecords();
        // The test waits for the util's log line carrying the reply with 102, because a rejected
        // upload leaves the table as it was and gives no row change to wait for.
        Replies.await(() -> ShadowLog.getLogsForTag("UploadRecordsUtil").stream()
                .anyMatch(log -> log.msg.startsWith("data=") && log.msg.contains("102")));
        assertEquals(2, DataSupport.findAll(EveryWatchTime.class).size());

        preferences.setStringData("uid", uid);
        UploadRecordsUtil.getInstance(app).uploadRecords();
        // This row is saved after the upload has started, and it must be the one that survives, so
        // the deletion removes only the rows that were included in the upload.
        assertTrue(row("20240101120000", "20240101121000")); // watched while the upload is under way
        Replies.await(() -> DataSupport.findAll(EveryWatchTime.class).size() == 1);
        assertEquals("20240101120000", DataSupport.findAll(EveryWatchTime.class).get(0).getStartTime());
        assertEquals(2400, post("/box_api/integration/woxin/getCoinInfo", "uid", uid).getJSONObject("info")
                .getLong("totalTime"));
    }

    @Test
    public void savingGatesReadTheNetworkAndTheOperator() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        TelePhoneUtils utils = TelePhoneUtils.getInstance();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Mobile data counts as not Wi-Fi and as available; Wi-Fi does not count as not Wi-Fi;
        // with no active network, the answer is neither.
        assertTrue(utils.isNotWifi(app));
        assertTrue(NetUtils.isNetworkAvailable(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(utils.isNotWifi(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(utils.isNotWifi(app));
        assertFalse(NetUtils.isNetworkAvailable(app));

        // The two subscriber ids differ only in their fifth digit and give 1 and 2; with no
        // subscriber id, getProvider answers 3 from the SIM operator code.
        shadowOf(tm).setSubscriberId("460021234567890");
        assertEquals(1, utils.getProvider(app));
        shadowOf(tm).setSubscriberId("460011234567890");
        assertEquals(2, utils.getProvider(app));
        shadowOf(tm).setSubscriberId(null);
        shadowOf(tm).setSimOperator("46003");
        assertEquals(3, utils.getProvider(app));
    }

    private static boolean row(String start, String end) {
        EveryWatchTime record = new EveryWatchTime();
        record.setStartTime(start);
        record.setEndTime(end);
        record.setObjectName("新闻直播间");
        record.setProgramId("10000001");
        record.setUid(1);
        return record.save();
    }
}
