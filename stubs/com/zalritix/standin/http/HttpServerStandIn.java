/*
 * Stand-in for the TV service's servers, which can't be had: one small HTTP server on loopback for
 * every host and port the app names (all *.example hosts resolve to 127.0.0.1 through stubs/hosts):
 * the EPG (phoneepg/epg :8080, epg-panel :7070: server time, channel list, schedules; on :8080 the
 * PNG files under stubs/http, such as the channel logos in logoHwx/), the mobile API (:8084: device
 * register and boot), the user centre (:80, see UserCentreStandIn) and
 * the phone-local CDN proxy CdnCtrl talks to (127.0.0.1:8090). Channels, programme plans and the
 * boot sysconfig come from stubs/http/epg.json; schedule dates are computed from the current day.
 * The EPG server keeps its own clock: this machine's, moved by the system property
 * standin.clock.skew.ms (0 by default), as a real server's clock differs from a phone's. A slow
 * server: standin.delay.ms.PORT=N holds each reply on that port N ms (0 by default).
 */
package com.zalritix.standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpServerStandIn {
    /** Data directory (epg.json, levels.json, PNGs); tests and the start run from the project root. */
    static final File DATA = new File(System.getProperty("standin.http.data", "stubs/http"));
    private static final int[] PORTS = {80, 7070, 8080, 8084, 8090};
    /*
     * The running server's stop action is kept in the system properties, so that every Robolectric
     * sandbox (each has its own copy of this class) sees the one server bound to the fixed ports.
     */
    private static final String RUNNING = HttpServerStandIn.class.getName() + ".stop";

    private final JSONObject mEpg;
    private final UserCentreStandIn mUserCentre;
    private final Map<String, String> mDevices = new HashMap<>(); // imei/mac -> zalritixId
    private int mCdnSession = 0;
    private String mCdnUrl = null;

    private HttpServerStandIn() throws IOException, JSONException {
        mEpg = new JSONObject(new String(Files.readAllBytes(new File(DATA, "epg.json").toPath()),
                StandardCharsets.UTF_8));
        mUserCentre = new UserCentreStandIn(new File(DATA, "levels.json"));
    }

    /** Starts the server on all its ports; does nothing when it is already running. */
    public static synchronized void start() {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        List<HttpServer> servers = new ArrayList<>();
        Runnable stop = () -> servers.forEach(s -> s.stop(0));
        try {
            HttpServerStandIn standIn = new HttpServerStandIn();
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", exchange -> {
                    try {
                        Thread.sleep(Long.getLong("standin.delay.ms." + port, 0));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    standIn.handle(port, exchange);
                });
                server.start();
                servers.add(server);
            }
        } catch (IOException | JSONException e) {
            stop.run();
            throw new IllegalStateException("HTTP server stand-in did not start", e);
        }
        System.getProperties().put(RUNNING, stop);
    }

    /** Stops the server; its users, uploads and claims are gone with it. */
    public static synchronized void stop() {
        Object stop = System.getProperties().remove(RUNNING);
        if (stop instanceof Runnable) {
            ((Runnable) stop).run();
        }
    }

    private static long serverNowMillis() {
        return System.currentTimeMillis() + Long.getLong("standin.clock.skew.ms", 0);
    }

    private synchronized void handle(int port, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> form = parse(query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        String reply;
        int status = 200;
        try {
            switch (port + " " + path) {
                case "8080 /lvoms-epg/epg/getServerTime.shtml":
                    reply = new JSONArray().put(new JSONObject().put("serverTime", serverNowMillis() / 1000))
                            .toString();
                    break;
                case "8080 /zalritix-lvoms-epg/epg/getChannels.shtml":
                    reply = channels().toString();
                    break;
                case "8080 /zalritix-lvoms-epg/epg/getAllDayPrograms.shtml":
                    reply = schedule(form.get("uuid"), "http://media.example:8080/").toString();
                    break;
                case "7070 /lvoms-epg/epg/getAllDayPrograms.shtml":
                    reply = schedule(form.get("uuid"), "http://media.example:8080/box/").toString();
                    break;
                case "8084 /mobile-api/mobile/register.json":
                    reply = register(new String(body, StandardCharsets.UTF_8)).toString();
                    break;
                case "8084 /mobile-api/mobile/boot.json":
                    reply = boot(new String(body, StandardCharsets.UTF_8)).toString();
                    break;
                case "8090 /Interface.mfg":
                    reply = cdn(query == null ? "" : query);
                    break;
                default:
                    // a picture is the file at that path under the data directory (channel logos, the box's screen)
                    File picture = new File(DATA, path);
                    if (port == 8080 && path.endsWith(".png") && picture.isFile()) {
                        send(exchange, 200, "image/png", Files.readAllBytes(picture.toPath()));
                        return;
                    } else if (port == 8090 && path.equals("/cdn/" + mCdnSession + ".m3u8") && mCdnUrl != null) {
                        exchange.getResponseHeaders().set("Location", mCdnUrl);
                        send(exchange, 302, "text/plain", new byte[0]);
                        return;
                    }
                    reply = port == 80 ? mUserCentre.handle(path, form, body) : null;
            }
        } catch (JSONException | RuntimeException e) {
            reply = "bad request: " + e;
            status = 400;
        }
        if (reply == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, status, status == 200 ? "application/json;charset=UTF-8" : "text/plain",
                    reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Every channel of the data file, with the keys the EPG answers (usable as given). */
    private JSONArray channels() throws JSONException {
        JSONArray channels = mEpg.getJSONArray("channels");
        JSONArray reply = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            reply.put(new JSONObject().put("no", c.getInt("no")).put("channelName", c.getString("channelName"))
                    .put("logo", c.getString("logo")).put("uuid", c.getString("uuid"))
                    .put("urlid", c.getString("urlid")).put("usable", c.getInt("usable")));
        }
        return reply;
    }

    /**
     * The channel's last 7 days (as many as the property standin.schedule.days says, as a channel
     * with a shorter or no programme guide has), today first, each day its programme plan: programmes
     * that have ended are "replay", the one airing "play", later ones "none" (no URL); the channel's
     * "emptyDay" (days back from today, if given) has no programmes. Unknown uuid: [].
     */
    private JSONArray schedule(String uuid, String media) throws JSONException {
        JSONArray channels = mEpg.getJSONArray("channels");
        JSONArray days = new JSONArray();
        for (int c = 0; c < channels.length(); c++) {
            JSONObject channel = channels.getJSONObject(c);
            if (!channel.getString("uuid").equals(uuid)) {
                continue;
            }
            JSONArray plan = channel.getJSONArray("programs");
            long now = serverNowMillis() / 1000;
            LocalDate today = Instant.ofEpochSecond(now).atZone(ZoneId.systemDefault()).toLocalDate();
            for (int d = 0; d < Integer.getInteger("standin.schedule.days", 7); d++) {
                LocalDate day = today.minusDays(d);
                long dayStart = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                long nextDay = day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                JSONArray programs = new JSONArray();
                for (int i = 0; d != channel.optInt("emptyDay", -1) && i < plan.length(); i++) {
                    JSONArray p = plan.getJSONArray(i);
                    long start = dayStart + seconds(p.getString(0));
                    long end = i + 1 < plan.length() ? dayStart + seconds(plan.getJSONArray(i + 1).getString(0)) : nextDay;
                    String type = end <= now ? "replay" : start <= now ? "play" : "none";
                    String urlid = channel.getString("urlid");
                    String url = type.equals("play") ? media + "live/" + urlid + ".m3u8"
                            : type.equals("replay") ? media + "replay/" + urlid + "/" + start + ".m3u8" : "";
                    programs.put(new JSONObject()
                            .put("programId", channel.getInt("no") * 10000000 + (int) (day.toEpochDay() % 1000) * 1000 + i)
                            .put("programName", p.getString(1)).put("startTime", start).put("endTime", end)
                            .put("programUrl", url).put("urlType", type).put("des", p.getString(2)).put("desImg", ""));
                }
                days.put(new JSONObject().put("playDate", dayStart).put("programs", programs));
            }
        }
        return days;
    }

    private static long seconds(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 3600L + Integer.parseInt(parts[1]) * 60L;
    }

    /** A device (imei and mac) gets one zalritixId: 111 when new, 112 when known; 900/901 bad body. */
    private JSONObject register(String body) throws JSONException {
        if (body.isEmpty()) {
            return new JSONObject().put("result", "900").put("message", "empty request");
        }
        JSONObject device;
        try {
            device = new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject().put("result", "901").put("message", "request is not JSON");
        }
        String key = device.optString("imei") + "/" + device.optString("mac");
        String result = mDevices.containsKey(key) ? "112" : "111";
        mDevices.putIfAbsent(key, UUID.randomUUID().toString().replace("-", ""));
        return new JSONObject().put("result", result).put("zalritixId", mDevices.get(key))
                .put("message", result.equals("111") ? "registered" : "already registered");
    }

    /** resultcode "000" for a registered zalritixId, "001" otherwise; the sysconfig of the data file. */
    private JSONObject boot(String body) throws JSONException {
        String id = body.isEmpty() ? "" : new JSONObject(body).optString("zalritixId");
        return new JSONObject().put("resultcode", mDevices.containsValue(id) ? "000" : "001")
                .put("screenId", "main").put("zalritixId", id).put("sysconfig", mEpg.getJSONArray("sysconfig"));
    }

    /** Play opens a session on the raw Url and answers its local address; Seek needs one; Close ends it. */
    private String cdn(String query) {
        if (query.startsWith("Cmd=Play&Url=") && query.length() > "Cmd=Play&Url=".length()) {
            mCdnUrl = query.substring("Cmd=Play&Url=".length());
            mCdnSession++;
            return "http://127.0.0.1:8090/cdn/" + mCdnSession + ".m3u8?id=" + mCdnSession;
        } else if (query.equals("Cmd=Seek")) {
            return mCdnUrl != null ? "0" : "error";
        } else if (query.equals("Cmd=Close")) {
            mCdnUrl = null;
            return "0";
        }
        return "error";
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
