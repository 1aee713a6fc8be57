/*
 * Data holder for a journey keyed by atdwId, with duration and distance as strings and four string
 * lists of classifications and attributes.
 */
package au.com.tq.connect.lib.db.entity;

import java.util.List;

public class Journey {

    /**
     * These are trip and route type codes; nothing in this class checks the lists against them.
     */
    public static final String TRIP_TYPE_DAYTRIP = "DAYTRIP";
    public static final String TRIP_TYPE_ITINERARY = "ITINERARY";

    public static final String ROUTE_TYPE_ONEWAY = "ONEWAY";
    public static final String ROUTE_TYPE_CIRCUIT = "CIRCUIT";
    public static final String ROUTE_TYPE_RETURN = "RETURN";

    public Long _id;
    public String atdwId;
    public String duration;
    public String distance;
    public List<String> tripTypeClassifications;
    public List<String> routeTypeAttributes;
    public List<String> activityAttributes;
    public List<String> activityAttributeStrings;
}
