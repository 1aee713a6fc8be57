// Part of the local stand-in services (see LocalServices): WordPress posts of a site,
// GET /sites/{site}/posts[/]?number=N[&tag=T], newest first, from data/posts.json.
package localservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class WordPressHandler extends JsonHandler {

    private final JsonObject sites;

    WordPressHandler(Data data, String base) {
        super(data, base);
        sites = data.read("posts").getAsJsonObject();
    }

    @Override
    Answer respond(Request request) {
        String[] parts = request.path.split("/");
        if (parts.length != 3 || !"posts".equals(parts[2]) || !"GET".equals(request.method)) {
            return error(404, "unknown_path");
        }
        if (!sites.has(parts[1])) {
            return error(404, "unknown_blog");
        }
        String tag = request.query("tag");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : sites.getAsJsonArray(parts[1])) {
            JsonObject post = e.getAsJsonObject();
            if (tag == null || hasTag(post, tag)) {
                posts.add(post);
            }
        }
        Collections.sort(posts, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return OffsetDateTime.parse(b.get("date").getAsString()).compareTo(OffsetDateTime.parse(a.get("date").getAsString()));
            }
        });
        // There is no upper limit here, unlike WordPress.com, which caps number at 100, and paging
        // parameters such as page or offset are ignored.
        int number = request.queryInt("number", 20);
        JsonArray page = new JsonArray();
        for (int i = 0; i < posts.size() && i < number; i++) {
            page.add(posts.get(i));
        }
        JsonObject response = new JsonObject();
        response.addProperty("found", posts.size());
        response.add("posts", page);
        return ok(response);
    }

    private static boolean hasTag(JsonObject post, String tag) {
        for (JsonElement t : post.getAsJsonArray("tags")) {
            if (t.getAsString().equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }
}
