// Part of the local stand-in services (see LocalServices): Twitter's application-only token
// endpoint (POST /oauth2/token) and a user's timeline (GET /1.1/statuses/user_timeline.json),
// from data/tweets.json.
package localservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class TwitterHandler extends JsonHandler {

    private static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    private final String credentials;
    private final JsonArray tweets;
    private final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    TwitterHandler(Data data, String base) {
        super(data, base);
        JsonObject client = data.read("clients").getAsJsonObject().getAsJsonObject("twitter");
        try {
            String pair = URLEncoder.encode(client.get("consumerKey").getAsString(), "UTF-8") + ":"
                    + URLEncoder.encode(client.get("consumerSecret").getAsString(), "UTF-8");
            credentials = "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        tweets = data.read("tweets").getAsJsonArray();
    }

    @Override
    Answer respond(Request request) {
        if ("/oauth2/token".equals(request.path) && "POST".equals(request.method)) {
            if (!credentials.equals(request.header("Authorization"))) {
                return errors(403, 99, "Unable to verify your credentials");
            }
            if (!"client_credentials".equals(request.form("grant_type"))) {
                return errors(403, 170, "Missing required parameter: grant_type");
            }
            // Each call makes a new random token, unlike Twitter, which hands back the same bearer
            // token for an application until it is invalidated; tokens here never expire.
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            JsonObject response = new JsonObject();
            response.addProperty("token_type", "bearer");
            response.addProperty("access_token", token);
            return ok(response);
        }
        if ("/1.1/statuses/user_timeline.json".equals(request.path) && "GET".equals(request.method)) {
            String authorization = request.header("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7))) {
                return errors(401, 89, "Invalid or expired token.");
            }
            return ok(timeline(request));
        }
        return errors(404, 34, "Sorry, that page does not exist.");
    }

    private JsonArray timeline(Request request) {
        String screenName = request.query("screen_name");
        boolean includeRetweets = !"false".equals(request.query("include_rts"));
        boolean excludeReplies = "true".equals(request.query("exclude_replies"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : tweets) {
            JsonObject tweet = e.getAsJsonObject();
            if (!tweet.getAsJsonObject("user").get("screen_name").getAsString().equalsIgnoreCase(String.valueOf(screenName))) {
                continue;
            }
            if (!includeRetweets && tweet.has("retweeted_status")) {
                continue;
            }
            if (excludeReplies && !tweet.get("in_reply_to_status_id").isJsonNull()) {
                continue;
            }
            found.add(tweet);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return createdAt(b).compareTo(createdAt(a));
            }
        });
        // There is no upper limit, unlike Twitter's cap of 200, and the count is applied after
        // retweets and replies are dropped, whereas Twitter applies it before, so Twitter may
        // return fewer.
        int count = request.queryInt("count", 20);
        JsonArray result = new JsonArray();
        for (int i = 0; i < found.size() && i < count; i++) {
            result.add(found.get(i));
        }
        return result;
    }

    private static ZonedDateTime createdAt(JsonObject tweet) {
        return ZonedDateTime.parse(tweet.get("created_at").getAsString(), CREATED_AT);
    }

    private static Answer errors(int status, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return new Answer(status, body);
    }
}
