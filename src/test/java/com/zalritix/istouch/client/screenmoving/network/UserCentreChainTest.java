package com.zalritix.istouch.client.screenmoving.network;

import static com.zalritix.istouch.client.screenmoving.network.Replies.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.standin.http.HttpServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** LoadWindow's start-up calls, in its order and with its parameters, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCentreChainTest {
    private static final String MOBILE_API = "http://mobile-api.example:8084/mobile-api/mobile/";

    @Test
    public void registerBootAnonymousLoginRegisterUserLogin() throws Exception {
        HttpServerStandIn.start();
        String imei = "35" + System.nanoTime();
        JSONObject device = new JSONObject().put("imei", imei).put("mac", "02:00:00:00:00:00").put("device", "android");
        Replies registered = new Replies();
        new HttpJsonPostAsync().start(registered, MOBILE_API + "register.json", device);
        JSONObject first = registered.json();
        assertEquals("111", first.getString("result"));
        Replies again = new Replies();
        new HttpJsonPostAsync().start(again, MOBILE_API + "register.json", device);
        assertEquals("112", again.json().getString("result"));
        assertEquals(first.getString("zalritixId"), again.json().getString("zalritixId"));

        Replies boot = new Replies();
        new HttpJsonPostAsync().start(boot, MOBILE_API + "boot.json",
                new JSONObject().put("imei", imei).put("zalritixId", first.getString("zalritixId")), 10000);
        JSONObject sysconfig = boot.json().getJSONArray("sysconfig").getJSONObject(0);
        assertEquals("BIMS_SHOW_BUTTON", sysconfig.getString("key"));

        long uid = post("/box_api/userservice/anonymous/login", "devicetype", "MOBILE", "deviceid", imei,
                "serviceAddr", "usercenter.example", "idType", "1").getLong("uid");
        String phone = "138" + (System.nanoTime() % 100000000);
        String[] registerUser = {"uid", String.valueOf(uid), "username", phone, "serviceAddr", "usercenter.example",
                "validateCode", "9527", "userSource", "3"};
        JSONObject user = post(ConstantValues.USER_CENTER_REGISTER, registerUser);
        assertEquals(0, user.getInt("code"));
        assertEquals(uid, user.getLong("uid"));
        assertEquals(203, post(ConstantValues.USER_CENTER_REGISTER, registerUser).getInt("code"));

        JSONObject login = post(ConstantValues.USER_CENTER_LOGIN, "username", phone, "validateCode", "9527",
                "type", "", "deviceid", imei);
        assertEquals(0, login.getInt("code"));
        assertEquals(uid, login.getLong("uid"));
        assertNotEquals(0, post(ConstantValues.USER_CENTER_LOGIN, "username", "139" + phone.substring(3),
                "validateCode", "9527", "type", "", "deviceid", imei).getInt("code"));
    }
}
