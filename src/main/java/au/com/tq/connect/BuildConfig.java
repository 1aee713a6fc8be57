package au.com.tq.connect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "au.com.tq.connect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1070300;
  public static final String VERSION_NAME = "1.7.3";
  public static final String VALTENOR_APP_TOKEN = "YOUR_VALTENOR_APP_TOKEN";
  public static final String ANALYTICS_TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID";
  public static final String URL_PRIVACY_POLICY = "http://travel-portal.example/privacy";
  public static final String URL_UPDATE_TRIP = "http://www.travel-portal.example/update-details";
  public static final boolean SHOW_DEBUG_MENU = false;
}
