// Part of the local stand-in services (see LocalServices): the ATDW "Atlas" product search,
// /api/atlas/products (search, paging, signature search) and /api/atlas/product (detail).
package localservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Products come from data/products.json. Each record holds the summary fields under their feed
 * names, plus what the service keeps about it: its regions, tags (attributes such as RTYPEONEWAY or
 * TAGEventTier1[QLD]), classifications with their descriptions, status and lastUpdated date, and
 * the detail-only parts (attributes, services, external systems, multimedia: images and videos).
 * Event dates may be given relative to today (startInDays, endInDays).
 */
final class AtlasHandler extends JsonHandler {

    private static final String[] SUMMARY_FIELDS = {"productId", "productPixelURL", "productImage", "starRating", "status",
            "productCategoryId", "comms_ph", "comms_url", "comms_em", "journey_unit", "journey_distance", "internet_points",
            "addresses"};

    private final List<JsonObject> products = new ArrayList<>();
    private final JsonObject keys;

    AtlasHandler(Data data, String base) {
        super(data, base);
        for (JsonElement e : data.read("products").getAsJsonArray()) {
            products.add(e.getAsJsonObject());
        }
        keys = data.read("clients").getAsJsonObject().getAsJsonObject("atdw");
    }

    @Override
    Answer respond(Request request) {
        if (!keys.get("apiKey").getAsString().equals(request.query("apiKey"))) {
            return error(403, "Invalid API key");
        }
        switch (request.path) {
            case "/products":
                return search(request);
            case "/product":
                roundTrip();
                JsonObject product = find(request.query("productid"));
                return product == null ? error(404, "Product not found") : ok(detail(product));
            default:
                return error(404, "Not found");
        }
    }

    private Answer search(Request request) {
        String signatureKey = request.query("key");
        if (signatureKey != null && !signatureKey.equals(keys.get("signatureKey").getAsString())) {
            return error(403, "Invalid key");
        }
        Set<String> categories = csv(request.queryAll("cats"));
        Set<String> attributes = csv(request.queryAll("att"));
        Set<String> classifications = csv(request.queryAll("cla"));
        String state = request.query("st");
        String region = request.query("rg");
        String delta = request.query("DELTA");
        String start = request.query("start");
        List<double[]> polygon = polygon(request.query("ply"));
        String today = LocalDate.now().toString();

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products) {
            String status = p.get("status").getAsString();
            if (delta == null ? !"ACTIVE".equals(status) : p.get("lastUpdated").getAsString().compareTo(delta) < 0) {
                continue;
            }
            if (!categories.isEmpty() && !categories.contains(p.get("productCategoryId").getAsString())) {
                continue;
            }
            if (state != null && !state.equalsIgnoreCase(p.get("state").getAsString())) {
                continue;
            }
            if (region != null && !containsIgnoreCase(p.getAsJsonArray("regions"), region)) {
                continue;
            }
            if (!strings(p.getAsJsonArray("tags")).containsAll(attributes)) {
                continue;
            }
            if (!classifications.isEmpty() && Collections.disjoint(classifications, keys(p.getAsJsonObject("classifications")))) {
                continue;
            }
            if (polygon != null && !inside(polygon, physicalLocation(p))) {
                continue;
            }
            String endDate = endDate(p);
            if ("EVENT".equals(p.get("productCategoryId").getAsString()) && endDate != null && endDate.compareTo(today) < 0) {
                continue;
            }
            if (start != null && endDate != null && endDate.compareTo(start) < 0) {
                continue;
            }
            found.add(p);
        }
        if ("start_date".equals(request.query("order"))) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    String sa = startDate(a);
                    String sb = startDate(b);
                    return sa == null ? (sb == null ? 0 : 1) : sb == null ? -1 : sa.compareTo(sb);
                }
            });
        }

        int size = request.queryInt("size", 10);
        int page = request.queryInt("pge", 1);
        JsonArray summaries = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            summaries.add(summary(found.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("numberOfResults", found.size());
        result.add("products", summaries);
        return ok(result);
    }

    /**
     * A detail answers after the time a round trip to the remote service takes: the app's detail
     * screen shows the product it has while the download is pending (and only then requests its
     * tracking pixel), which an answer as fast as the app's own database read would skip.
     */
    private static void roundTrip() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private JsonObject find(String productId) {
        for (JsonObject p : products) {
            if (p.get("productId").getAsString().equals(productId)) {
                return p;
            }
        }
        return null;
    }

    /** The search result form: feed field names, name and description HTML-escaped. */
    private JsonObject summary(JsonObject p) {
        JsonObject s = new JsonObject();
        for (String field : SUMMARY_FIELDS) {
            if (p.has(field)) {
                s.add(field, p.get(field));
            }
        }
        s.addProperty("productName", escape(p.get("productName").getAsString()));
        s.addProperty("productDescription", escape(p.get("productDescription").getAsString()));
        s.add("productClassifications", toArray(keys(p.getAsJsonObject("classifications"))));
        s.addProperty("startDate", startDate(p));
        s.addProperty("endDate", endDate(p));
        return s;
    }

    /** The product detail form, built from the same record. */
    private JsonObject detail(JsonObject p) {
        String id = p.get("productId").getAsString();
        JsonObject d = new JsonObject();
        d.addProperty("productId", id);
        d.add("productName", p.get("productName"));
        d.add("productDescription", p.get("productDescription"));
        d.add("productCategoryId", p.get("productCategoryId"));
        d.addProperty("frequencyStartDate", startDate(p));
        d.addProperty("frequencyEndDate", endDate(p));

        JsonArray addresses = new JsonArray();
        for (JsonElement e : array(p, "addresses")) {
            JsonObject a = e.getAsJsonObject();
            String[] geo = text(a, "geo_location") == null ? new String[2] : text(a, "geo_location").split("\\s*,\\s*");
            JsonObject da = new JsonObject();
            da.addProperty("addressLine1", text(a, "address_line"));
            da.addProperty("addressLine2", text(a, "address_line2"));
            da.add("addressLine3", JsonNull.INSTANCE);
            da.addProperty("addressPostalCode", text(a, "postcode"));
            da.addProperty("areaName", text(a, "city"));
            da.addProperty("attributeIdAddress", text(a, "address_type"));
            // Suburb, area and city names all repeat the record's city, and addressLine3 is always
            // null, since the record keeps less address detail than the service returns.
            da.addProperty("suburbName", text(a, "city"));
            da.addProperty("cityName", text(a, "city"));
            da.addProperty("stateName", text(a, "state"));
            da.addProperty("countryName", text(a, "country"));
            da.addProperty("geocodeGdaLatitude", geo[0]);
            da.addProperty("geocodeGdaLongitude", geo[1]);
            addresses.add(da);
        }
        d.add("addresses", addresses);

        // Each image in a standard and a widescreen size, videos with their thumbnail, in the
        // order of the record's multimedia (or its productImage alone), sequence numbers from 100.
        JsonArray multimedia = new JsonArray();
        JsonArray media = array(p, "multimedia");
        if (media.size() == 0 && p.has("productImage")) {
            JsonObject image = new JsonObject();
            image.add("image", p.get("productImage"));
            media.add(image);
        }
        String name = p.get("productName").getAsString();
        for (int i = 0; i < media.size(); i++) {
            JsonObject item = media.get(i).getAsJsonObject();
            int sequence = 100 + 10 * i;
            if (item.has("video")) {
                JsonObject video = media(id + "-" + sequence, "VIDEO", text(item, "video"), name, "16X9", 640, 360, sequence);
                video.addProperty("videoThumbnailPath", text(item, "thumbnail"));
                multimedia.add(video);
            } else {
                // Both renditions share the one image path, with fixed sizes that are not read
                // from the file.
                multimedia.add(media(id + "-" + sequence + "-1", "IMAGE", text(item, "image"), name, "4X3", 800, 600, sequence));
                multimedia.add(media(id + "-" + sequence + "-2", "IMAGE", text(item, "image"), name, "16X9", 1024, 576, sequence));
            }
        }
        d.add("multimedia", multimedia);
        d.add("externalSystems", array(p, "externalSystems"));

        JsonArray internetPoints = new JsonArray();
        for (JsonElement e : array(p, "internet_points")) {
            JsonObject i = e.getAsJsonObject();
            String[] geo = i.get("boundary").getAsString().split("\\s*,\\s*");
            JsonObject di = new JsonObject();
            di.addProperty("productInternetPointType", text(i, "type"));
            di.addProperty("productInternetPointName", text(i, "name"));
            di.addProperty("geocodeGdaLatitude", geo[0]);
            di.addProperty("geocodeGdaLongitude", geo[1]);
            internetPoints.add(di);
        }
        d.add("internetPoints", internetPoints);

        JsonArray communication = new JsonArray();
        if (text(p, "comms_ph") != null) {
            // Split at the first space, so "07 1234 5678" gives area "07" and detail "1234 5678";
            // the ISD code is fixed at 61 here rather than taken from the record.
            String[] phone = text(p, "comms_ph").split(" ", 2);
            communication.add(communication("CAPHENQUIR", "61", phone[0], phone[1]));
        }
        if (text(p, "comms_em") != null) {
            communication.add(communication("CAEMENQUIR", null, null, text(p, "comms_em")));
        }
        if (text(p, "comms_url") != null) {
            communication.add(communication("CAURENQUIR", null, null, text(p, "comms_url")));
        }
        d.add("communication", communication);

        JsonArray attributes = new JsonArray();
        for (JsonElement e : array(p, "attributes")) {
            attributes.add(e);
        }
        if (text(p, "starRating") != null) {
            JsonObject rating = new JsonObject();
            rating.addProperty("attributeTypeId", "RATING AAA");
            rating.addProperty("attributeId", text(p, "starRating"));
            rating.addProperty("attributeIdDescription", text(p, "starRating") + " Star");
            rating.add("attributeText", JsonNull.INSTANCE);
            attributes.add(rating);
        }
        d.add("attributes", attributes);

        JsonArray vertical = new JsonArray();
        for (Map.Entry<String, JsonElement> c : p.getAsJsonObject("classifications").entrySet()) {
            JsonObject v = new JsonObject();
            v.addProperty("productTypeId", c.getKey());
            v.add("productTypeDescription", c.getValue());
            vertical.add(v);
        }
        d.add("verticalClassifications", vertical);
        d.add("services", array(p, "services"));
        return d;
    }

    private static JsonObject media(String id, String content, String path, String alt, String orientation, int width, int height,
            int sequence) {
        JsonObject m = new JsonObject();
        m.addProperty("attributeIdMultimediaContent", content);
        m.addProperty("attributeIdSizeOrientation", orientation);
        m.addProperty("multimediaId", id);
        m.addProperty("multimediaDescription", alt);
        m.addProperty("altText", alt);
        m.addProperty("serverPath", path);
        m.addProperty("sequenceNumber", sequence);
        m.addProperty("width", width);
        m.addProperty("height", height);
        return m;
    }

    private static JsonObject communication(String type, String isd, String area, String detail) {
        JsonObject c = new JsonObject();
        c.addProperty("attributeIdCommunication", type);
        c.addProperty("communicationIsdCode", isd);
        c.addProperty("communicationAreaCode", area);
        c.addProperty("communicationDetail", detail);
        return c;
    }

    private static String startDate(JsonObject p) {
        return date(p, "startDate", "startInDays");
    }

    private static String endDate(JsonObject p) {
        return date(p, "endDate", "endInDays");
    }

    private static String date(JsonObject p, String field, String relativeField) {
        if (p.has(relativeField)) {
            return LocalDate.now().plusDays(p.get(relativeField).getAsInt()).toString();
        }
        return text(p, field);
    }

    private static double[] physicalLocation(JsonObject p) {
        for (JsonElement e : array(p, "addresses")) {
            JsonObject a = e.getAsJsonObject();
            if ("PHYSICAL".equals(text(a, "address_type")) && text(a, "geo_location") != null) {
                String[] geo = text(a, "geo_location").split("\\s*,\\s*");
                return new double[]{Double.parseDouble(geo[1]), Double.parseDouble(geo[0])};
            }
        }
        return null;
    }

    /** WKT "POLYGON((lng lat,lng lat,...))" as {lng, lat} points, or null when not given. */
    private static List<double[]> polygon(String wkt) {
        if (wkt == null) {
            return null;
        }
        String inner = wkt.substring(wkt.lastIndexOf('(') + 1, wkt.indexOf(')'));
        List<double[]> points = new ArrayList<>();
        for (String point : inner.split(",")) {
            String[] xy = point.trim().split("\\s+");
            points.add(new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])});
        }
        return points;
    }

    /** Ray casting; a product without a location is outside every polygon. */
    private static boolean inside(List<double[]> polygon, double[] point) {
        if (point == null) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i);
            double[] b = polygon.get(j);
            if ((a[1] > point[1]) != (b[1] > point[1])
                    && point[0] < (b[0] - a[0]) * (point[1] - a[1]) / (b[1] - a[1]) + a[0]) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Set<String> csv(List<String> values) {
        Set<String> set = new HashSet<>();
        for (String value : values) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    set.add(item.trim());
                }
            }
        }
        return set;
    }

    private static boolean containsIgnoreCase(JsonArray values, String value) {
        for (JsonElement e : values) {
            if (e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> strings(JsonArray values) {
        Set<String> set = new HashSet<>();
        for (JsonElement e : values) {
            set.add(e.getAsString());
        }
        return set;
    }

    private static Set<String> keys(JsonObject o) {
        Set<String> set = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            set.add(e.getKey());
        }
        return set;
    }

    private static JsonArray toArray(Set<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(new JsonPrimitive(value));
        }
        return array;
    }

    private static JsonArray array(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
