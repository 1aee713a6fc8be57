/*
 * Holds fixed screen names, event categories with their actions, and social network and action
 * strings, and sends them to a Google Analytics Tracker as event, screen-view and social hits. The
 * three trackEvent overloads chain down to the four-argument one, which fills in an empty label
 * and a value of 0. trackScreenView sets the screen name on the shared tracker before sending, so
 * that name stays on the tracker after the call. Each category constant is followed by the action
 * constants listed under it.
 */
package au.com.tq.connect.app.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Wraps reported analytics tracking to allow easy reporting of common events
 */
public final class AppTracker {

    //region Google Analytics
    /******************************************
     * Constants
     *******************************************/
    //App screens
    public static final String SCREEN_ABOUT = "About";
    public static final String SCREEN_BOOKMARKS_LIST = "Favourites List";
    public static final String SCREEN_BOOKMARKS_MAP = "Favourites Map";
    public static final String SCREEN_CHANGE_PASSWORD = "Change Password";
    public static final String SCREEN_DRIVES_LIST = "Drives List";
    public static final String SCREEN_DRIVE_SECTION_VIEW = "Drive Section Detail";
    public static final String SCREEN_DRIVE_VIEW = "Drive Detail";
    public static final String SCREEN_EXPLORE_REGIONS = "Explore Regions";
    public static final String SCREEN_FORGOT_PASSWORD = "Forgot Password";
    public static final String SCREEN_HOME = "Home";
    public static final String SCREEN_HOT5 = "Hot 5";
    public static final String SCREEN_HOT5ITEM_BLOG = "Hot 5 Item Blog";
    public static final String SCREEN_HOT5ITEM_EVENT = "Hot 5 Item Event";
    public static final String SCREEN_HOT5ITEM_INSTAGRAM = "Hot 5 Item Instagram";
    public static final String SCREEN_HOT5ITEM_TWITTER = "Hot 5 Item Twitter";
    public static final String SCREEN_HOT5ITEM_YOUTUBE = "Hot 5 Item YouTube";
    public static final String SCREEN_LOGIN = "Log in";
    public static final String SCREEN_LOGIN_OR_REGISTER = "Log in or Register";
    public static final String SCREEN_MY_DETAILS = "My Details";
    public static final String SCREEN_PRODUCT_VIEW = "Product Detail";
    public static final String SCREEN_REGION_DETAIL = "Region Detail";
    public static final String SCREEN_REGISTER = "Register";
    public static final String SCREEN_RESET_PASSWORD = "Reset Password";
    public static final String SCREEN_SEARCH_LIST = "Search List";
    public static final String SCREEN_SEARCH_MAP = "Search Map";
    public static final String SCREEN_SETTINGS = "Settings";
    public static final String SCREEN_SETTINGS_NOTIFICATIONS = "Settings Notifications";
    public static final String SCREEN_SETUP_NOTIFICATIONS = "Setup Notifications";
    /**
     * The reported name starts with "Settings", whatever the constant name suggests.
     */
    public static final String SCREEN_SETUP_SOCIAL_CONNECT = "Settings Social Connect";
    public static final String SCREEN_TIPS = "Find Tips VIC List";
    public static final String SCREEN_TRIP_PLANNER = "Trip Planner";
    public static final String SCREEN_TUTORIAL = "Tutorial";
    public static final String SCREEN_WIFI = "Wifi";

    //Event Types
    public static final String CATEGORY_VIEW_DETAILS = "View Details";
    /**
     * Action paired with CATEGORY_VIEW_DETAILS above.
     */
    public static final String ACTION_VIEW = "View";

    public static final String CATEGORY_ACCOUNT = "Account";
    public static final String ACTION_ACCOUNT_LOGGED_IN = "Logged In";
    public static final String ACTION_ACCOUNT_REGISTERED = "Registered";
    public static final String ACTION_ACCOUNT_SUBSCRIBED = "Subscribed Newsletter";

    public static final String CATEGORY_FAVOURITE = "Favourite";
    public static final String ACTION_FAVOURITE_ADD = "Add Favourite";
    public static final String ACTION_FAVOURITE_REMOVE = "Remove Favourite";

    public static final String CATEGORY_SEARCH = "Search";
    public static final String ACTION_SEARCH_FILTER = "Filter";
    public static final String ACTION_SEARCH_KEYWORD = "Keyword";

    public static final String CATEGORY_ANDROID_SHARE_INTENT = "AndroidShareIntent";
    /**
     * Fits the network argument of trackSocialInteraction, with the check-in actions below as its
     * action argument.
     */
    public static final String SOCIAL_NETWORK_FACEBOOK = "Facebook";
    public static final String SOCIAL_ACTION_CHECK_IN = "Check In";
    public static final String SOCIAL_ACTION_CHECK_IN_PHOTO = "Check In + Photo";

    /**
     * Share actions for the action argument of trackSocialInteraction.
     */
    public static final String SOCIAL_ACTION_SHARE_HOT_BLOG = "Share Hot Blog";
    public static final String SOCIAL_ACTION_SHARE_HOT_EVENT = "Share Hot Event";
    public static final String SOCIAL_ACTION_SHARE_HOT_YOUTUBE = "Share Hot YouTube";
    public static final String SOCIAL_ACTION_SHARE_HOT_TWITTER = "Share Hot Twitter";
    public static final String SOCIAL_ACTION_SHARE_HOT_INSTAGRAM = "Share Hot Instagram";
    public static final String SOCIAL_ACTION_SHARE_PRODUCT_PHOTO = "Share Product + Photo";
    public static final String SOCIAL_ACTION_SHARE_PRODUCT = "Share Product";

    public static final String CATEGORY_EXTERNAL_LINKS = "External Links";
    public static final String ACTION_EXTERNAL_LINKS_OPEN = "Open External URL";

    public static final String CATEGORY_PRODUCT_LEADS = "ATDW Product Leads";
    public static final String ACTION_LEAD_SUGGESTED_STOP = "Click Suggested Stop";
    public static final String ACTION_LEAD_FEATURED_PRODUCT = "Click Featured Product";
    public static final String ACTION_LEAD_CLICK_EMAIL = "Click Email";
    public static final String ACTION_LEAD_CLICK_FACEBOOK = "Click Facebook";
    public static final String ACTION_LEAD_CLICK_TWITTER = "Click Twitter";
    public static final String ACTION_LEAD_CLICK_WEBSITE = "Click Website";

    public static final String CATEGORY_NOTIFICATION = "Notification";
    public static final String ACTION_GEOFENCE_TRIGGERED = "Geofence Entered";

    public static final String CATEGORY_EXPLORE = "Explore";
    public static final String ACTION_START_DRIVE = "Start Drive";

    public static final String CATEGORY_DRIVES = "Drives";
    public static final String ACTION_SEARCH_DRIVES = "Filter Drives";

    public static final String CATEGORY_VIC_TIPS = "VIC tips";
    public static final String ACTION_VIC_TIPS_READ_OUR_TIPS = "Read VIC tips";

    /**
     * Stands without a category of its own, and its string is the same as SCREEN_WIFI's.
     */
    public static final String ACTION_SEARCH_WIFI = "Wifi";
    /******************************************
     * Properties
     *******************************************/
    private final Tracker tracker;

    /******************************************
     * Constructor
     *******************************************/
    public AppTracker(Tracker tracker) {
        // The tracker is stored as given and every hit goes through it, so a null tracker fails
        // with a NullPointerException on the first send.
        this.tracker = tracker;
    }

    /******************************************
     * Public API
     *******************************************/

    public void trackEvent(String category, String action) {
        // Defaults the label to an empty string. For example, trackEvent(CATEGORY_FAVOURITE,
        // ACTION_FAVOURITE_ADD) sends category "Favourite", action "Add Favourite", label "" and
        // value 0.
        this.trackEvent(category, action, "");
    }

    public void trackEvent(String category, String action, String label) {
        // Defaults the value to 0 and passes the other arguments through unchanged.
        this.trackEvent(category, action, label, 0);
    }

    public void trackEvent(String category, String action, String label, long value) {
        // Builds a new event hit on every call, so repeated calls send repeated events.
        tracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build()
        );
    }

    /**
     * Sets the current screen name and sends a screen view hit.
     */
    public void trackScreenView(String screenName) {
        // The name must be set before the send, or the hit carries the previous screen's name. It
        // stays on the tracker, so later hits from the same tracker carry it as well.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sends one social hit, for example network SOCIAL_NETWORK_FACEBOOK, action
     * SOCIAL_ACTION_CHECK_IN and a caller-chosen target.
     */
    public void trackSocialInteraction(String network, String action, String target) {
        tracker.send(
                new HitBuilders.SocialBuilder()
                        .setNetwork(network)
                        .setAction(action)
                        .setTarget(target)
                        .build()
        );
    }
    //endregion
}
