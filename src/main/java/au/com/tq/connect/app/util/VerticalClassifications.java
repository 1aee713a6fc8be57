/*
 * Maps the journey trip type keys ITINERARY and DAYTRIP to localised labels from string resources.
 * Each call returns a new unmodifiable map, so changes through it throw
 * UnsupportedOperationException.
 */
package au.com.tq.connect.app.util;

import android.content.Context;
import android.content.res.Resources;

import au.com.tq.connect.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VerticalClassifications {
    private VerticalClassifications() { }

    public static Map<String, String> getJourneyTripTypes(Context context) {
        Resources resources = context.getResources();
        Map<String, String> map = new HashMap<>();
        map.put("ITINERARY", resources.getString(R.string.filter_trip_type_itinerary));
        map.put("DAYTRIP", resources.getString(R.string.filter_trip_type_daytrip));
        return Collections.unmodifiableMap(map);
    }
}
