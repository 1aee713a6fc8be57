/*
 * Holds Facebook permission names and request parameter keys as string constants, plus a fixed
 * list of read permissions; the class cannot be instantiated.
 */
package au.com.tq.connect.lib.social;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants associated with Facebook integration
 * 
 */
public final class FacebookConstants {

    public static final String PERMISSION_PUBLIC_PROFILE = "public_profile";
    public static final String PERMISSION_EMAIL = "email";
    public static final String PERMISSION_PUBLISH_ACTIONS = "publish_actions";

    public static final String PARAM_KEY_MESSAGE = "message";
    public static final String PARAM_KEY_SOURCE = "source";
    public static final String PARAM_KEY_PLACE_ID = "place";
    
    /**
     * Wrapping Arrays.asList in an unmodifiable view stops callers from adding or removing
     * entries; it holds public_profile and email but not publish_actions.
     */
    public static final List<String> READ_PERMISSIONS = Collections.unmodifiableList(Arrays.asList(PERMISSION_PUBLIC_PROFILE, PERMISSION_EMAIL));
    
    private FacebookConstants() {
        throw new IllegalStateException("No instances");
    }
}
