// Stands in for Facebook's Graph API (graph.facebook.com), which the Facebook SDK 3.23.1 calls at
// https://graph.<domain>/v2.2/...: an object (a page) by name or id, a post to the user's feed and
// a photo upload, each with a page as place. Users with their access tokens (and the permissions
// each token holds) and pages come from data/facebook/*.json; posts are kept in memory while the
// server runs. HTTPS on 127.0.0.1 with the certificate FacebookGraphHost makes.
package localservices;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Errors are answered as the Graph API does: an error status with {"error": {"message", "type", "code"}}. A
 * request needs a known access token; posting needs the token's publish_actions permission and a
 * known page as place.
 */
public final class FacebookGraph implements HttpHandler {

    /**
     * The domain and port the app's settings (facebook.domain in src/main/resources/settings.properties)
     * give the SDK; the SDK prefixes "graph.".
     */
    public static final String DOMAIN = "facebook.local";
    public static final int PORT = 8767;

    private final Data data;
    private final List<JsonObject> posts = new ArrayList<>();
    private HttpsServer server;
    private ExecutorService executor;

    FacebookGraph(Data data) {
        this.data = data;
    }

    synchronized FacebookGraph start() throws IOException {
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(FacebookGraphHost.keyStore(), FacebookGraphHost.PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/", this);
            executor = Executors.newCachedThreadPool();
            s.setExecutor(executor);
            s.start();
            server = s;
            return this;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * Copies of the stored posts, oldest first: {"id", "type": "feed" or "photo", "from", "message",
     * "place"}, a photo also with "source_bytes" (the size of the uploaded image).
     */
    public synchronized List<JsonObject> posts() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject post : posts) {
            copies.add(new JsonParser().parse(post.toString()).getAsJsonObject());
        }
        return copies;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        // The SDK names gzip on a GET too, which has no body.
        if (body.length > 0 && "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), params, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Answer answer;
        try {
            answer = call(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), params, files);
        } catch (RuntimeException e) {
            answer = error(500, "OAuthException", 1, "An unknown error occurred: " + e);
        }
        byte[] out = answer.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=UTF-8");
        exchange.sendResponseHeaders(answer.status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** One Graph call; path is "/v2.2/riversideterracehotel", "/v2.2//me/feed" and so on. */
    private synchronized Answer call(String method, String path, Map<String, String> params, Map<String, byte[]> files) {
        String node = path.replaceAll("/+", "/").replaceFirst("^/", "").replaceFirst("^v\\d+\\.\\d+(/|$)", "");
        if (node.endsWith("/")) {
            node = node.substring(0, node.length() - 1);
        }
        // Only the access_token parameter is read, so a token sent in an Authorization header
        // counts as missing here, while the Graph API also accepts it there.
        JsonObject user = user(params.get("access_token"));
        if (user == null) {
            return error(400, "OAuthException", 190, "Invalid OAuth access token.");
        }
        List<String> granted = permissions(user, params.get("access_token"));
        if ("POST".equals(method) && (node.equals("me/feed") || node.equals("me/photos"))) {
            if (!granted.contains("publish_actions")) {
                return error(403, "OAuthException", 200, "(#200) The user hasn't authorized the application to perform this action");
            }
            String place = params.get("place");
            if (place != null && page(place) == null) {
                return error(400, "OAuthException", 100, "(#100) Param place must be a valid place tag ID");
            }
            boolean photo = node.equals("me/photos");
            if (photo && files.get("source") == null) {
                return error(400, "OAuthException", 324, "(#324) Requires upload file");
            }
            // Ids count up from 1 for each server run, shared by feed and photo posts, and are
            // lost when the server stops, so they cannot be compared with ids the Graph API
            // assigns.
            String id = String.valueOf(posts.size() + 1);
            JsonObject post = new JsonObject();
            post.addProperty("id", user.get("id").getAsString() + "_" + id);
            post.addProperty("type", photo ? "photo" : "feed");
            post.add("from", user.get("id"));
            post.addProperty("message", params.get("message"));
            post.addProperty("place", place);
            JsonObject answer = new JsonObject();
            if (photo) {
                post.addProperty("source_bytes", files.get("source").length);
                answer.addProperty("id", id);
                answer.add("post_id", post.get("id"));
            } else {
                answer.add("id", post.get("id"));
            }
            posts.add(post);
            return ok(answer);
        }
        JsonObject page = "GET".equals(method) ? page(node) : null;
        if (page == null) {
            return error(404, "OAuthException", 803, "(#803) Some of the aliases you requested do not exist: " + node);
        }
        // Only id and name are returned, and any fields parameter is ignored, while the Graph API
        // returns the fields a request names.
        JsonObject answer = new JsonObject();
        answer.add("id", page.get("id"));
        answer.add("name", page.get("name"));
        return ok(answer);
    }

    private JsonObject user(String token) {
        if (token == null) {
            return null;
        }
        for (JsonElement user : data.read("facebook/users").getAsJsonArray()) {
            if (user.getAsJsonObject().getAsJsonObject("tokens").has(token)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> permissions(JsonObject user, String token) {
        List<String> granted = new ArrayList<>();
        for (JsonElement permission : user.getAsJsonObject("tokens").getAsJsonArray(token)) {
            granted.add(permission.getAsString());
        }
        return granted;
    }

    /** A page by its id or its name (the last part of its link). */
    private JsonObject page(String idOrName) {
        for (JsonElement page : data.read("facebook/pages").getAsJsonArray()) {
            JsonObject p = page.getAsJsonObject();
            if (p.get("id").getAsString().equals(idOrName) || p.get("username").getAsString().equalsIgnoreCase(idOrName)) {
                return p;
            }
        }
        return null;
    }

    private static Answer ok(JsonElement body) {
        return new Answer(200, body);
    }

    private static Answer error(int status, String type, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", type);
        error.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new Answer(status, body);
    }

    private static void parseForm(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** multipart/form-data: parts with a file name go to files, the others to params. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            byte[] content = java.util.Arrays.copyOfRange(body, contentStart, next - 2);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                files.put(name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }
}
