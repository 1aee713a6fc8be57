/*
 * Describes one typed attribute of a product or service: attributeTypeId holds the category,
 * attributeId the value within it, and text and description sit alongside. The constants are known
 * ids for route types, distance, rate and time units, journey travel type, rating, experience and
 * activity.
 */
package au.com.tq.connect.atdw.entity;

/**
 * ATDW Attribute details
 * 
 * @see au.com.tq.connect.atdw.entity.ProductDetail
 * @see au.com.tq.connect.atdw.entity.Service
 */
public final class Attribute {

    /**
     * Several type ids contain a space, such as "DIST UNIT" and "RATING AAA", so they must be
     * matched as whole strings and not split on whitespace.
     */
    public static final String ATTRIBUTE_TYPE_ID_ROUTE_TYPES = "RTYPE";
    public static final String ATTRIBUTE_TYPE_ID_DISTANCE_UNITS = "DIST UNIT";
    public static final String ATTRIBUTE_TYPE_ID_RATE_UNIT = "RATE UNIT";
    public static final String ATTRIBUTE_TYPE_ID_TIME_UNIT = "TIME UNIT";
    public static final String ATTRIBUTE_TYPE_ID_JOURNEY_TRAVEL_TYPE = "JTYPE";
    public static final String ATTRIBUTE_TYPE_RATING = "RATING AAA";

    public static final String ATTRIBUTE_TYPE_ID_EXPERIENCE = "EXPERIENCE";
    public static final String ATTRIBUTE_TYPE_ID_ACTIVITY = "ACTIVITY";

    /**
     * Distance unit ids are abbreviations, "KMS" and "MTR", not the full unit names.
     */
    public static final String ATTRIBUTE_ID_DISTANCE_UNITS_KILOMETRES = "KMS";
    public static final String ATTRIBUTE_ID_DISTANCE_UNITS_METRES = "MTR";

    /**
     * Time unit ids mix singular "DAY" with plural-looking "HRS" and "MINS"; match them exactly as
     * written.
     */
    public static final String ATTRIBUTE_ID_TIME_UNIT_DAY = "DAY";
    public static final String ATTRIBUTE_ID_TIME_UNIT_HOUR = "HRS";
    public static final String ATTRIBUTE_ID_TIME_UNIT_MINUTE = "MINS";

    public static final String ATTRIBUTE_ID_ROUTE_TYPE_ONE_WAY = "ONEWAY";
    public static final String ATTRIBUTE_ID_ROUTE_TYPE_RETURN = "RETURN";
    public static final String ATTRIBUTE_ID_ROUTE_TYPE_CIRCUIT = "CIRCUIT";

    /**
     * All four fields are final and null until set reflectively, and any of them can stay null
     * when the input omits it.
     */
    public final String attributeIdDescription = null;
    public final String attributeId = null;
    public final String attributeText = null;
    public final String attributeTypeId = null;

}
