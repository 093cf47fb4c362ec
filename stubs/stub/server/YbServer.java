package stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the YB plugin servers: plugin config and icons (plugin-host.example), online state and
 * log points (api.example), ticket check (yunbao.hoogame.cn). Registered apps with their key and
 * plugin config are in stubs/data/yb/apps.json, issued orders in orders.json, icons in icons/.
 */
public final class YbServer {

    private static final File DATA = new File("stubs/data/yb");

    /** "appId/userId" -> last online state received. */
    public static final Map<String, Integer> online = new ConcurrentHashMap<>();
    /** "appId action" of each log point received. */
    public static final List<String> logs = new CopyOnWriteArrayList<>();
    /** icon path -> times served. */
    public static final Map<String, Integer> iconHits = new ConcurrentHashMap<>();

    private YbServer() {
    }

    public static void install() {
        StubServer.route("plugin-host.example/plugin/config", YbServer::config);
        StubServer.route("plugin-host.example/icons/", YbServer::icon);
        StubServer.route("api.example/plugin/online", YbServer::online);
        StubServer.route("api.example/Log/logdata", YbServer::log);
        StubServer.route("yunbao.hoogame.cn/plugin/check", YbServer::check);
    }

    private static JSONObject data(String name) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject request(HttpExchange exchange) throws IOException {
        try {
            return new JSONObject(StubServer.body(exchange).replace("%2B", "+"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void answer(HttpExchange exchange, int error, String errmsg, Object data) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("error", error);
            json.put("errmsg", errmsg);
            json.putOpt("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(exchange, 200, "application/json", json.toString());
    }

    private static JSONObject app(JSONObject request) throws IOException {
        return data("apps.json").optJSONObject(request.optString("appId"));
    }

    private static void config(HttpExchange exchange) throws IOException {
        JSONObject app = app(request(exchange));
        if (app == null) {
            answer(exchange, 1, "app not registered", null);
        } else {
            answer(exchange, 0, "", app.optJSONObject("config"));
        }
    }

    private static void icon(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(DATA, "icons/" + new File(path).getName());
        if (!file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "no icon " + path);
            return;
        }
        iconHits.merge(path, 1, Integer::sum);
        StubServer.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void online(HttpExchange exchange) throws IOException {
        JSONObject request = request(exchange);
        if (app(request) == null) {
            answer(exchange, 1, "app not registered", null);
            return;
        }
        online.put(request.optString("appId") + "/" + request.optString("userId"), request.optInt("online"));
        answer(exchange, 0, "", null);
    }

    private static void log(HttpExchange exchange) throws IOException {
        JSONObject request = request(exchange);
        if (app(request) == null) {
            answer(exchange, 1, "app not registered", null);
            return;
        }
        logs.add(request.optString("appId") + " " + request.optString("action"));
        answer(exchange, 0, "", null);
    }

    /** The sign is MD5 (upper case) of "appId=..&order=..&ts=..&key=<the app's key>", values url-encoded. */
    private static void check(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String h5Type = query.startsWith("h5Type=") ? query.substring(7) : "";
        JSONObject request = request(exchange);
        JSONObject app = app(request);
        if (app == null) {
            answer(exchange, 1, "app not registered", null);
            return;
        }
        String signed = "appId=" + enc(request.optString("appId")) + "&order=" + enc(request.optString("order"))
                + "&ts=" + enc(request.optString("ts")) + "&key=" + app.optString("key");
        if (!md5(signed).equals(request.optString("sign"))) {
            answer(exchange, 1, "sign error", null);
            return;
        }
        JSONObject order = data("orders.json").optJSONObject(request.optString("order"));
        if (order == null || !order.optString("appId").equals(request.optString("appId"))
                || !String.valueOf(order.optInt("h5Type")).equals(h5Type)) {
            answer(exchange, 2, "order not found", null);
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("verify", true);
            result.put("reward", order.optJSONObject("reward"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        answer(exchange, 0, "", result);
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
