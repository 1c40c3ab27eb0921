// Stand-in for this project of the statistics server that the SDK (com.common.sdk) talks to: a small
// HTTP server (JDK com.sun.net.httpserver) on the loopback address at a free port, with its data
// beside it (config.json). It does the server's work for the four endpoints, all taking form posts:
//   sign.jsp       data = JSON, sig = md5(SALT + data); answers code 0 when sig matches, else 1,
//                  and the current time in seconds as timestamp.
//   signature.jsp  data = encoded JSON holding "referrer", a query string; the channel is its
//                  utm_source value and the sub-channel its utm_medium value (URL-decoded), each
//                  "empty" when absent; answers code 0, msg = encoded {"ch","sub_ch"}, timestamp.
//   config.jsp     answers code 0, msg = the encoded text of config.json.
//   log.jsp        keeps the decoded data it gets and answers code 0.
// Encoding and signature follow the app's RequestSigner. Every request is counted (requests) and the
// decoded data of every answered one kept (received); while down, every request gets HTTP 503.
package com.example.statistics;

import com.common.sdk.base.util.RequestSigner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsServer {

    public static final String SALT = "SIGN_SALT_PLACEHOLDER";

    private final File dataDir;
    private final List<String[]> received = new ArrayList<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private volatile boolean down = false;
    private HttpServer http;

    /**
     * dataDir holds config.json.
     */
    public StatisticsServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public StatisticsServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Base address, e.g. http://127.0.0.1:40123, to which the endpoint paths are added.
     */
    public String getAddress() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /**
     * Decoded data of every request to the endpoint (e.g. "log.jsp"), oldest first.
     */
    public synchronized List<String> received(String endpoint) {
        List<String> list = new ArrayList<>();
        for (String[] item : received) {
            if (item[0].equals(endpoint)) {
                list.add(item[1]);
            }
        }
        return list;
    }

    /**
     * Number of requests to the endpoint, answered or not.
     */
    public synchronized int requests(String endpoint) {
        return requests.containsKey(endpoint) ? requests.get(endpoint) : 0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        synchronized (this) {
            requests.put(endpoint, requests(endpoint) + 1);
        }
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status = 200;
        String answer;
        try {
            if (down) {
                status = 503;
                answer = "";
            } else if (endpoint.equals("sign.jsp")) {
                String data = keep(endpoint, form.get("data"));
                boolean signed = RequestSigner.sign(SALT + data).equals(form.get("sig"));
                answer = answer(signed ? 0 : 1).toString();
            } else if (endpoint.equals("signature.jsp")) {
                JSONObject data = new JSONObject(keep(endpoint, RequestSigner.decode(form.get("data"))));
                Map<String, String> referrer = parse(data.optString("referrer"));
                JSONObject channel = new JSONObject();
                channel.put("ch", referrer.containsKey("utm_source") ? referrer.get("utm_source") : "empty");
                channel.put("sub_ch", referrer.containsKey("utm_medium") ? referrer.get("utm_medium") : "empty");
                answer = answer(0).put("msg", RequestSigner.encode(channel.toString())).toString();
            } else if (endpoint.equals("config.jsp")) {
                keep(endpoint, RequestSigner.decode(form.get("data")));
                String config = new String(Files.readAllBytes(new File(dataDir, "config.json").toPath()), StandardCharsets.UTF_8);
                answer = answer(0).put("msg", RequestSigner.encode(config)).toString();
            } else if (endpoint.equals("log.jsp")) {
                keep(endpoint, RequestSigner.decode(form.get("data")));
                answer = answer(0).toString();
            } else {
                status = 404;
                answer = "";
            }
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String keep(String endpoint, String data) {
        received.add(new String[]{endpoint, data});
        return data;
    }

    private static JSONObject answer(int code) throws Exception {
        return new JSONObject().put("code", code).put("timestamp", System.currentTimeMillis() / 1000);
    }

    /**
     * The name=value pairs of a form body or query string, URL-decoded.
     */
    private static Map<String, String> parse(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
