package stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the QY ad server (init config, flash and video ads, event reports, app downloads)
 * and for the public IP service the SDK asks. Works from stubs/data/qy/qy.json: the registered
 * apps (package name, code ids with their secrets, channel configs) and the ads of each code id.
 * Ad requests must carry apiToken = md5(id + secret + timestamp). Every report and download url
 * received is recorded in arrival order.
 */
public final class QyServer {

    private static final List<String> received = new ArrayList<>();
    private static JSONObject data;

    private QyServer() {
    }

    public static synchronized void install() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/qy/qy.json")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        route("localhost/qy/sdk/init", QyServer::init);
        route("localhost/qy/ad/flash", exchange -> ad(exchange, "flash"));
        route("localhost/qy/ad/video", exchange -> ad(exchange, "video"));
        route("localhost/qy/report/", QyServer::report);
        route("localhost/qy/apk/", QyServer::apk);
        route("localhost/qy/img/", QyServer::image);
        route("pv.sohu.com/cityjson", QyServer::cityIp);
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private static void route(String path, Handler handler) {
        StubServer.route(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
    }

    /** The report and download urls received so far. */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static void clear() {
        synchronized (received) {
            received.clear();
        }
    }

    private static void record(HttpExchange exchange) {
        synchronized (received) {
            received.add("http://localhost" + exchange.getRequestURI().getRawPath()
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
        }
    }

    private static void reply(HttpExchange exchange, int code, String msg, Object payload) throws Exception {
        JSONObject body = new JSONObject();
        body.put("code", code);
        body.put("msg", msg);
        if (payload != null) {
            body.put("data", payload);
        }
        StubServer.send(exchange, 200, "application/json;charset=UTF-8", body.toString());
    }

    /** Body {appId, pkgName, ...}: the registered app's config, or code 10001 for an unknown app. */
    private static void init(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject(StubServer.body(exchange));
        JSONObject app = data.getJSONObject("apps").optJSONObject(request.optString("appId"));
        if (app == null) {
            reply(exchange, 10001, "app not registered", null);
            return;
        }
        reply(exchange, 0, "ok", app);
    }

    private static void ad(HttpExchange exchange, String kind) throws Exception {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String id = query.getOrDefault("id", "");
        String secret = secretOf(id);
        if (secret == null) {
            reply(exchange, 10017, "code id not registered", null);
            return;
        }
        if (!md5(id + secret + query.get("timestamp")).equals(query.get("apiToken"))) {
            reply(exchange, 10003, "apiToken invalid", null);
            return;
        }
        JSONObject slot = data.getJSONObject("slots").optJSONObject(id);
        if (slot == null || !kind.equals(slot.optString("kind"))) {
            reply(exchange, 10010, "no ad", null);
            return;
        }
        reply(exchange, 0, "ok", slot.getJSONArray("ads"));
    }

    private static String secretOf(String id) throws Exception {
        JSONObject apps = data.getJSONObject("apps");
        for (java.util.Iterator<String> it = apps.keys(); it.hasNext(); ) {
            JSONArray checks = apps.getJSONObject(it.next()).getJSONArray("checks");
            for (int i = 0; i < checks.length(); i++) {
                if (checks.getJSONObject(i).getString("id").equals(id)) {
                    return checks.getJSONObject(i).getString("key");
                }
            }
        }
        return null;
    }

    private static void report(HttpExchange exchange) throws Exception {
        record(exchange);
        StubServer.send(exchange, 200, "text/plain", "ok");
    }

    /** The package file of a download ad: its bytes name the file asked for. */
    private static void apk(HttpExchange exchange) throws Exception {
        record(exchange);
        StubServer.send(exchange, 200, "application/vnd.android.package-archive",
                ("stand-in package " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
    }

    /** A creative image of the data, stubs/data/qy/img/NAME. */
    private static void image(HttpExchange exchange) throws Exception {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        java.nio.file.Path file = Paths.get("stubs/data/qy/img", name);
        if (Files.isRegularFile(file)) {
            StubServer.send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            StubServer.send(exchange, 404, "text/plain", "no image " + name);
        }
    }

    /** The caller's address, in the ip service's reply form. */
    private static void cityIp(HttpExchange exchange) throws Exception {
        // The address comes from the connection to this loopback server, so it is always a local
        // loopback address, not the public address the real service reports, and the city fields
        // are fixed values whatever the caller.
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        StubServer.send(exchange, 200, "text/javascript",
                "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"local\"};");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
