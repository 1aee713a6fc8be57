// Part of the local stand-in services (see LocalServices): the YouTube Data API's playlist items,
// GET /playlistItems, from data/playlists.json.
package localservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class YouTubeHandler extends JsonHandler {

    private final String key;
    private final JsonObject playlists;

    YouTubeHandler(Data data, String base) {
        super(data, base);
        key = data.read("clients").getAsJsonObject().getAsJsonObject("youtube").get("key").getAsString();
        playlists = data.read("playlists").getAsJsonObject();
    }

    @Override
    Answer respond(Request request) {
        if (!key.equals(request.query("key"))) {
            return error(400, "keyInvalid");
        }
        // Only part=snippet exactly is accepted, unlike YouTube, which takes a comma-separated
        // list of parts.
        if (!"/playlistItems".equals(request.path) || !"snippet".equals(request.query("part"))) {
            return error(404, "notFound");
        }
        String playlistId = request.query("playlistId");
        if (playlistId == null || !playlists.has(playlistId)) {
            return error(404, "playlistNotFound");
        }
        JsonArray all = playlists.getAsJsonArray(playlistId);
        // There is no cap of 50 as in YouTube, and pageToken is ignored.
        int max = request.queryInt("maxResults", 5);
        JsonArray items = new JsonArray();
        for (int i = 0; i < all.size() && i < max; i++) {
            items.add(all.get(i));
        }
        JsonObject response = new JsonObject();
        response.addProperty("kind", "youtube#playlistItemListResponse");
        response.addProperty("id", playlistId);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", all.size());
        pageInfo.addProperty("resultsPerPage", max);
        response.add("pageInfo", pageInfo);
        response.add("items", items);
        return ok(response);
    }
}
