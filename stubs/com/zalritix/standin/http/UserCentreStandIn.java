/*
 * Stand-in for the user centre (usercenter.example:80, /box_api/...), served by HttpServerStandIn:
 * keeps the users it is sent (anonymous login per device, then registration and login by phone
 * number with the validate code), the watch time uploaded to it (an AES body, decrypted with the key
 * and IV the app's AESOperator uses) and the data-reward claims it grants; the reward levels come
 * from stubs/http/levels.json.
 */
package com.zalritix.standin.http;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserCentreStandIn {
    /** The code this user centre accepts (it sends no SMS): the app's fixed 9527. */
    private static final String VALIDATE_CODE = "9527";
    /** Shared with the app's AESOperator. */
    private static final String AES_KEY = "q7Lm2Xc9Vb4Nz8Ra";
    private static final String AES_IV = "R5t1Yw8Kp3Hd6Jf0";
    private static final DateTimeFormatter WATCH_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final JSONArray mLevels;
    private final Map<String, Long> mDevices = new HashMap<>(); // deviceid -> uid
    private final Map<String, JSONObject> mUsers = new HashMap<>(); // phone -> registered user
    private final Set<Long> mUids = new HashSet<>();
    private final Map<Long, Long> mWatched = new HashMap<>(); // uid -> seconds uploaded
    private final Map<Long, List<long[]>> mClaims = new HashMap<>(); // uid -> {level, gold, time, at ms}
    private final Set<String> mTokens = new HashSet<>();
    private long mNextUid = 10001;

    UserCentreStandIn(File levels) throws IOException, JSONException {
        mLevels = new JSONObject(new String(Files.readAllBytes(levels.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("levels");
    }

    /** The reply to one request, or null for a path the user centre doesn't have. */
    String handle(String path, Map<String, String> form, byte[] body) throws JSONException {
        switch (path) {
            case "/box_api/userservice/anonymous/login":
                return anonymousLogin(form).toString();
            case "/box_api/userservice/registeruser":
                return registerUser(form).toString();
            case "/box_api/userservice/user/login":
                return login(form).toString();
            case "/box_api/integration/woxin/uploadWatchData":
                return uploadWatchData(decrypt(body)).toString();
            case "/box_api/integration/woxin/getLevelInfo":
                return levelInfo(uid(form.get("uid"))).toString();
            case "/box_api/integration/woxin/getCoinHistory":
                return coinHistory(uid(form.get("uid"))).toString();
            case "/box_api/integration/woxin/getCoinInfo":
                return coinInfo(uid(form.get("uid"))).toString();
            case "/box_api/integration/woxin/exchange":
                return exchange(decrypt(body)).toString();
            default:
                return null;
        }
    }

    /** Each device id gets one uid, kept across logins. */
    private JSONObject anonymousLogin(Map<String, String> form) throws JSONException {
        String device = form.getOrDefault("deviceid", "");
        if (!mDevices.containsKey(device)) {
            mDevices.put(device, mNextUid);
            mUids.add(mNextUid++);
        }
        return answer(0, "ok").put("uid", mDevices.get(device)).put("serviceAddrs", serviceAddrs(form));
    }

    /** Binds a phone number to the uid sent (a new one if that is unknown); 203 if already bound. */
    private JSONObject registerUser(Map<String, String> form) throws JSONException {
        String phone = form.getOrDefault("username", "");
        if (phone.isEmpty()) {
            return answer(201, "username missing");
        } else if (!VALIDATE_CODE.equals(form.get("validateCode"))) {
            return answer(202, "validate code wrong");
        } else if (mUsers.containsKey(phone)) {
            return answer(203, "already registered");
        }
        long uid = uid(form.get("uid"));
        if (!mUids.contains(uid)) {
            uid = mNextUid++;
            mUids.add(uid);
        }
        JSONObject user = new JSONObject().put("uid", uid).put("nickName", phone).put("faceImg", "")
                .put("phoneNo", phone).put("userAuth", 1).put("jid", uid + "@usercenter.example").put("xmppCode", "");
        mUsers.put(phone, user);
        return answer(0, "registered").put("uid", uid).put("nickName", phone).put("faceImg", "").put("phoneNo", phone)
                .put("userAuth", 1).put("jid", user.getString("jid")).put("xmppCode", "")
                .put("serviceAddrs", serviceAddrs(form));
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        JSONObject user = mUsers.get(form.getOrDefault("username", ""));
        if (!VALIDATE_CODE.equals(form.get("validateCode"))) {
            return answer(202, "validate code wrong");
        } else if (user == null) {
            return answer(204, "user not registered");
        }
        return answer(0, "login ok").put("uid", user.getLong("uid")).put("serviceAddrs", serviceAddrs(form));
    }

    /** Adds the records' spans to the uid's watch time; a token already seen is answered 101. */
    private JSONObject uploadWatchData(JSONObject upload) throws JSONException {
        JSONObject refused = refuse(upload);
        if (refused != null) {
            return refused;
        }
        long uid = uid(upload.optString("uid"));
        JSONArray data = upload.getJSONArray("data");
        long seconds = 0;
        for (int i = 0; i < data.length(); i++) {
            JSONObject record = data.getJSONObject(i);
            ZoneId zone = ZoneId.systemDefault();
            long start = LocalDateTime.parse(record.getString("startTime"), WATCH_TIME).atZone(zone).toEpochSecond();
            long end = LocalDateTime.parse(record.getString("endTime"), WATCH_TIME).atZone(zone).toEpochSecond();
            seconds += Math.max(0, end - start);
        }
        mWatched.merge(uid, seconds, Long::sum);
        return answer(0, "ok");
    }

    /** The levels, each with "ornot" = claimed by this uid today. */
    private JSONObject levelInfo(long uid) throws JSONException {
        JSONArray levels = new JSONArray();
        for (int i = 0; i < mLevels.length(); i++) {
            JSONObject level = new JSONObject(mLevels.getJSONObject(i).toString());
            levels.put(level.put("ornot", claims(uid, level.getInt("level"), false) > 0));
        }
        return answer(0, "ok").put("levels", levels);
    }

    /** Claims per level today ("datas") and this month ("monthDatas"). */
    private JSONObject coinHistory(long uid) throws JSONException {
        JSONArray days = new JSONArray();
        JSONArray months = new JSONArray();
        for (int i = 0; i < mLevels.length(); i++) {
            int level = mLevels.getJSONObject(i).getInt("level");
            days.put(new JSONObject().put("level", level).put("count", claims(uid, level, false)));
            months.put(new JSONObject().put("level", level).put("count", claims(uid, level, true)));
        }
        return answer(0, "ok").put("datas", days).put("monthDatas", months);
    }

    /** Watch time in total and not yet exchanged, the highest level it covers, MB claimed in all and this month. */
    private JSONObject coinInfo(long uid) throws JSONException {
        long unExchanged = unExchanged(uid);
        int coverable = 0;
        for (int i = 0; i < mLevels.length(); i++) {
            if (mLevels.getJSONObject(i).getLong("time") <= unExchanged) {
                coverable = Math.max(coverable, mLevels.getJSONObject(i).getInt("level"));
            }
        }
        long all = 0;
        long month = 0;
        for (long[] claim : mClaims.getOrDefault(uid, new ArrayList<>())) {
            all += claim[1];
            month += sameDay(claim[3], true) ? claim[1] : 0;
        }
        return answer(0, "ok").put("info", new JSONObject().put("totalTime", mWatched.getOrDefault(uid, 0L))
                .put("unExchangeTime", unExchanged).put("exchangeLevel", coverable).put("exchangeCoin", all)
                .put("monthCoin", month));
    }

    /** Grants the level when the watch time not yet exchanged covers it, and uses that time up. */
    private JSONObject exchange(JSONObject claim) throws JSONException {
        JSONObject refused = refuse(claim);
        if (refused != null) {
            return refused;
        }
        long uid = uid(claim.optString("uid"));
        for (int i = 0; i < mLevels.length(); i++) {
            JSONObject level = mLevels.getJSONObject(i);
            if (level.getInt("level") == claim.optInt("level")) {
                if (unExchanged(uid) < level.getLong("time")) {
                    return answer(104, "watch time not enough");
                }
                mClaims.computeIfAbsent(uid, k -> new ArrayList<>()).add(new long[] {level.getInt("level"),
                        level.getInt("gold"), level.getLong("time"), System.currentTimeMillis()});
                return answer(0, "ok");
            }
        }
        return answer(103, "no such level");
    }

    /** The answer to an encrypted request that can't be taken: bad body, unknown uid or a used token. */
    private JSONObject refuse(JSONObject request) throws JSONException {
        if (request == null) {
            return answer(1, "cannot decrypt");
        } else if (!mUids.contains(uid(request.optString("uid")))) {
            return answer(102, "unknown user");
        } else if (!mTokens.add(request.optString("token"))) {
            return answer(101, "already received");
        }
        return null;
    }

    private long unExchanged(long uid) {
        long used = 0;
        for (long[] claim : mClaims.getOrDefault(uid, new ArrayList<>())) {
            used += claim[2];
        }
        return mWatched.getOrDefault(uid, 0L) - used;
    }

    private int claims(long uid, int level, boolean month) {
        int count = 0;
        for (long[] claim : mClaims.getOrDefault(uid, new ArrayList<>())) {
            count += claim[0] == level && sameDay(claim[3], month) ? 1 : 0;
        }
        return count;
    }

    /** Whether the moment is today (or, with month, in this month). */
    private static boolean sameDay(long millis, boolean month) {
        LocalDate day = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate today = LocalDate.now();
        return month ? day.withDayOfMonth(1).equals(today.withDayOfMonth(1)) : day.equals(today);
    }

    private static JSONObject decrypt(byte[] body) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(body));
            return new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static long uid(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONArray serviceAddrs(Map<String, String> form) throws JSONException {
        return new JSONArray().put(new JSONObject().put("serviceType", 1)
                .put("serviceAddr", form.getOrDefault("serviceAddr", "usercenter.example")));
    }

    private static JSONObject answer(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }
}
