package au.com.tq.connect.atdw;

import java.util.List;

import org.joda.time.DateTimeZone;

public final class Constants {

    private Constants() {
    }

    /**
     * ATDW request and response filters use string category codes that can be mapped to local concepts.
     */
    public static final String CAT_ACCOMMODATION = "ACCOMM";
    public static final String CAT_ATTRACTION = "ATTRACTION";
    public static final String CAT_DESTINATION_INFO = "DESTINFO";
    public static final String CAT_EVENT = "EVENT";
    public static final String CAT_HIRE = "HIRE";
    public static final String CAT_INFO = "INFO";
    public static final String CAT_JOURNEY = "JOURNEY";
    public static final String CAT_RESTAURANT = "RESTAURANT";
    public static final String CAT_TOUR = "TOUR";

    /**
     * VIC classification codes that ATDW uses to further categorize INFO profiles.
     */
    public static final String CLASSIFICATION_AIRPORT = "AIRPRTINFO";
    public static final String CLASSIFICATION_CRUISE_TERMINAL = "CRUISETERM";
    public static final String CLASSIFICATION_VIC = "VICINFO";

    public static final String JOURNEY_REQUEST_CLASSIFICATION_TYPE_DAYTRIP = "DAYTRIP";
    public static final String JOURNEY_REQUEST_CLASSIFICATION_TYPE_ITINERARY = "ITINERARY";

    public static final String JOURNEY_REQUEST_ATTRIBUTE_ROUTE_TYPE_ONEWAY = "RTYPEONEWAY";
    public static final String JOURNEY_REQUEST_ATTRIBUTE_ROUTE_TYPE_RETURN = "RTYPERETURN";
    public static final String JOURNEY_REQUEST_ATTRIBUTE_ROUTE_TYPE_CIRCUIT = "RTYPECIRCUIT";

    /**
     * Map a profile category into a local classification.
     *
     * @param category          A category code such as {@link #CAT_ACCOMMODATION} or {@link #CAT_INFO}
     * @param classifications   ATDW classification codes
     *
     * @return a local category that best describes a profile category.
     */
    public static String localCategoryFromClassifications(String category, List<String> classifications) {
        // A null classification list leaves the category unchanged.
        if (classifications != null) {
            // Only INFO, matched case-insensitively, is refined. Every other category is returned
            // as given.
            if (CAT_INFO.equalsIgnoreCase(category)) {
                // The order sets precedence when several codes are present: VIC, then cruise
                // terminal, then airport. Codes must match exactly, because contains() is
                // case-sensitive.
                if (classifications.contains(CLASSIFICATION_VIC)) {
                    return CLASSIFICATION_VIC;
                } else if (classifications.contains(CLASSIFICATION_CRUISE_TERMINAL)) {
                    return CLASSIFICATION_CRUISE_TERMINAL;
                } else if (classifications.contains(CLASSIFICATION_AIRPORT)) {
                    return CLASSIFICATION_AIRPORT;
                }
            }
        }
        // For an INFO profile with none of the three codes, this returns INFO as given.
        return category;
    }

    public static final String LABEL_QUEENSLAND = "Queensland";

    /**
     * This is the zone to use when turning ATDW dates into instants.
     */
    public static final DateTimeZone ATDW_TIME_ZONE = DateTimeZone.forID("Australia/Brisbane");
}
