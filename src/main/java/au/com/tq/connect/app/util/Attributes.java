/*
 * Maps the journey route type keys ONEWAY, RETURN and CIRCUIT to localised labels from string
 * resources. Each call builds a new map and returns it unmodifiable, so attempts to change it
 * throw UnsupportedOperationException.
 */
package au.com.tq.connect.app.util;

import android.content.Context;
import android.content.res.Resources;

import au.com.tq.connect.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Attributes {
    private Attributes() { }

    public static Map<String, String> getJourneyRouteTypes(Context context) {
        Resources resources = context.getResources();
        Map<String, String> map = new HashMap<>();
        map.put("ONEWAY", resources.getString(R.string.filter_route_type_one_way));
        map.put("RETURN", resources.getString(R.string.filter_route_type_return));
        map.put("CIRCUIT", resources.getString(R.string.filter_route_type_circuit));
        return Collections.unmodifiableMap(map);
    }
}
