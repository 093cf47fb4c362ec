package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the object storage service the app uploads pictures to (setting applib_oss_endpoint,
 * path style: /applib/oss/bucket/key). PUT stores the body after checking the request's signature
 * against the keys in stubs/data/applib/oss_keys.txt; GET returns what was stored.
 */
public final class OssServer {

    public static final String PREFIX = "/applib/oss";
    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private static final Map<String, String> keys = new ConcurrentHashMap<>();

    private OssServer() {
    }

    public static void install() {
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/data/applib/oss_keys.txt"))) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && !line.startsWith("#")) keys.put(parts[0], parts[1]);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StubServer.route("localhost" + PREFIX + "/", OssServer::handle);
    }

    /** What was stored under bucket/key, or null. */
    public static byte[] object(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String resource = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String method = exchange.getRequestMethod();
        if ("GET".equals(method)) {
            byte[] data = objects.get(resource.substring(1));
            if (data == null) {
                error(exchange, 404, "NoSuchKey");
            } else {
                StubServer.send(exchange, 200, "application/octet-stream", data);
            }
            return;
        }
        if (!"PUT".equals(method)) {
            error(exchange, 405, "MethodNotAllowed");
            return;
        }
        byte[] body = StubServer.bytes(exchange.getRequestBody());
        if (!signatureMatches(exchange, resource)) {
            error(exchange, 403, "SignatureDoesNotMatch");
            return;
        }
        objects.put(resource.substring(1), body);
        // The ETag here is the body length in bytes; real OSS returns the MD5 of the stored
        // content.
        exchange.getResponseHeaders().set("ETag", "\"" + body.length + "\"");
        exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        StubServer.send(exchange, 200, "application/xml", new byte[0]);
    }

    /** Authorization: "OSS id:base64(hmac-sha1(secret, verb, md5, type, date, x-oss- headers, resource))". */
    private static boolean signatureMatches(HttpExchange exchange, String resource) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) return false;
        String id = auth.substring(4, auth.indexOf(':'));
        String secret = keys.get(id);
        if (secret == null) return false;
        // Date is signed here but never compared with the clock, and Content-MD5 is never checked
        // against the body; real OSS rejects requests with a skewed time or a mismatched digest.
        StringBuilder toSign = new StringBuilder(exchange.getRequestMethod()).append('\n')
                .append(header(exchange, "Content-MD5")).append('\n')
                .append(header(exchange, "Content-Type")).append('\n')
                .append(header(exchange, "Date")).append('\n');
        Map<String, String> ossHeaders = new TreeMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (name.toLowerCase().startsWith("x-oss-")) ossHeaders.put(name.toLowerCase(), values.get(0).trim());
        });
        ossHeaders.forEach((name, value) -> toSign.append(name).append(':').append(value).append('\n'));
        toSign.append(resource);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
            return auth.substring(auth.indexOf(':') + 1).equals(expected);
        } catch (Exception e) {
            return false;
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static void error(HttpExchange exchange, int code, String error) throws IOException {
        exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        StubServer.send(exchange, code, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>"
                + error + "</Code><Message>" + error + "</Message></Error>");
    }
}
