/*
 * Stand-in for the box-local host lookup service (a service of the set-top box firmware that
 * can't be had here): HTTP on 127.0.0.1:8070, GET /Interface.mfg?Cmd=IGetTMSServerUrl&Srv=<name>
 * answers the host of that server as plain text (empty for a server it does not know).
 */
package com.zalritix.standin.box;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HostUrlServiceStandIn {
    public static final int PORT = 8070;

    private final Map<String, String> hosts = new HashMap<>();
    private HttpServer server;

    /** @param zhiboHost the host of server "ZHIBO" (the box-schedule URL) */
    public HostUrlServiceStandIn(String zhiboHost) {
        hosts.put("ZHIBO", zhiboHost);
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/Interface.mfg", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            String body = "";
            int status = 200;
            if (!"IGetTMSServerUrl".equals(query.get("Cmd"))) {
                status = 400;
            } else if (hosts.containsKey(query.get("Srv"))) {
                body = hosts.get(query.get("Srv"));
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
