package stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the task centre's web server: the pages of the app's default tabs (the settings
 * ct_sdk_home_url and ct_sdk_user_center_url point here). Each page is titled with its name and
 * shows the uid it was asked for.
 */
public final class AppServer {

    private AppServer() {
    }

    public static void install() {
        StubServer.route("localhost/ct/", exchange -> {
            String page = exchange.getRequestURI().getPath().substring("/ct/".length());
            String uid = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("uid=")) {
                    uid = URLDecoder.decode(param.substring(4), StandardCharsets.UTF_8);
                }
            }
            String html = "<html><head><title>" + text(page) + "</title></head><body><h1>" + text(page)
                    + "</h1><p>uid: " + text(uid) + "</p></body></html>";
            StubServer.send(exchange, 200, "text/html; charset=utf-8", html);
        });
    }

    private static String text(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;");
    }
}
