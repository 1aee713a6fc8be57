/*
 * Holds the shared preference key strings and the integer codes for experience types; the class
 * exists only for these constants and cannot be instantiated.
 */
package au.com.tq.connect.app.prefs;

/**
 * Preference keys and experience type values used across the application.
 */
public final class Constants {
    public static final int EXPERIENCE_PARTIAL_LIMIT = 5;
    /**
     * Experience type codes: full is 0, partial is 1 and none is 2.
     */
    public static final int EXPERIENCE_TYPE_FULL = 0;
    public static final int EXPERIENCE_TYPE_NONE = 2;
    public static final int EXPERIENCE_TYPE_PARTIAL = 1;
    public static final String QUALIFIER_ENABLE_BEACONS = "pref_enable_beacons";
    public static final String QUALIFIER_EXPERIENCE_TYPE = "pref_experience_type";
    public static final String QUALIFIER_INTENT_REQUEST_CODE = "pref_intent_request_code";
    public static final String QUALIFIER_SYSTEM_SETUP_COMPLETED = "system_setup_completed";
    public static final String QUALIFIER_USING_ATDW_ONLINE = "using_atdw_online";

    /**
     * Throws, so even a reflective call cannot create an instance.
     */
    private Constants() {
        throw new IllegalStateException("No instances");
    }
}
