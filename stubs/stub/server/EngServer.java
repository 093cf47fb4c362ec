package stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Stand-in for the ad aggregator's config server (setting eng_config_url, http://localhost/eng/config).
 * GET ?key=K: a key registered in stubs/data/eng/apps/K.json is answered {"code":2000,"result":
 * base64 of that config}; a registration marked "disabled" gets {"code":9000,"result":message};
 * an unknown key gets {"code":1002,"result":""}.
 */
public final class EngServer {

    private EngServer() {
    }

    public static void install() {
        StubServer.route("localhost/eng/config", EngServer::config);
    }

    private static void config(HttpExchange exchange) throws IOException {
        String key = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("key=")) {
                    key = URLDecoder.decode(pair.substring(4), "UTF-8");
                }
            }
        }
        JSONObject answer = new JSONObject();
        try {
            Path file = Paths.get("stubs/data/eng/apps", key + ".json");
            if (!key.matches("[A-Za-z0-9_-]+") || !Files.exists(file)) {
                answer.put("code", 1002).put("result", "");
            } else {
                String config = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                if (new JSONObject(config).optBoolean("disabled")) {
                    answer.put("code", 9000).put("result", "应用已停用: " + key);
                } else {
                    answer.put("code", 2000).put("result",
                            Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StubServer.send(exchange, 200, "application/json", answer.toString());
    }
}
