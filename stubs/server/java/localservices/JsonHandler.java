// Part of the local stand-in services (see LocalServices): request parsing and JSON answers.
package localservices;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every service: parses the query string and a form body, calls {@link #respond}, and
 * writes the JSON answer. "{base}" in an answer becomes the server's own URL, so data files can
 * point at the images this server draws. An unexpected exception is answered with 500.
 */
abstract class JsonHandler implements HttpHandler {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Data data;
    private final String base;

    JsonHandler(Data data, String base) {
        this.data = data;
        this.base = base;
    }

    abstract Answer respond(Request request) throws IOException;

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = respond(new Request(exchange));
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.toString());
            answer = new Answer(500, error);
        }
        byte[] body = GSON.toJson(answer.body).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Answer ok(JsonElement body) {
        return new Answer(200, body);
    }

    /** An error the way the service answers it: {"error": code}. */
    static Answer error(int status, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("error", code);
        return new Answer(status, body);
    }

    static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static final class Request {
        final String method;
        /** The path below the handler's context, e.g. "/products" under "/atdw/api/atlas". */
        final String path;
        private final Map<String, List<String>> query;
        private final Map<String, List<String>> form;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String full = exchange.getRequestURI().getRawPath();
            this.path = full.substring(exchange.getHttpContext().getPath().length());
            this.query = parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                this.form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            } else {
                readAll(exchange.getRequestBody());
                this.form = Collections.emptyMap();
            }
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> queryAll(String name) {
            List<String> values = query.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        int queryInt(String name, int defaultValue) {
            String value = query(name);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
        }

        String form(String name) {
            List<String> values = form.get(name);
            return values == null ? null : values.get(0);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        private static Map<String, List<String>> parse(String encoded) throws UnsupportedEncodingException {
            Map<String, List<String>> values = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return values;
            }
            for (String pair : encoded.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                List<String> list = values.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    values.put(name, list);
                }
                list.add(value);
            }
            return values;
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
    }
}
