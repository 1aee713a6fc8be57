/*
 * Drives the app's geofence chain end to end under Robolectric. Each test prepares data, finishes
 * setup with an experience number, then feeds network-provider fixes through Host.moveTo, which
 * reports the fix and runs the services the app starts until things are quiet. Results are read
 * back in two places: fence request ids come from the registered-geofence table, and posts come
 * from the shadow NotificationManager, looked up by a tag (a product id, a precinct id or a region
 * name) plus a NotificationService id. setUp grants location permissions and enables the network
 * provider before any fix is sent.
 */
package au.com.tq.connect.app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.app.notifications.activation.GeofenceActivationService;
import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.app.ui.product.ProductDetailFragment;
import au.com.tq.connect.lib.db.entity.ProductMetadata;
import au.com.tq.connect.lib.db.entity.RegisteredGeofence;
import au.com.tq.connect.testing.ConnectTestRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After setup, each location fix registers the geofences nearest the user, and a
 * crossing reported by the geofencing stand-in becomes a product, precinct or region notification.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceNotificationTest {

    // The packaged data: a bookmarkable hotel in Brisbane, inside the "City Botanic Walk" precinct's fence.
    private static final String HOTEL = "5a1b00000000000000000101";
    /**
     * Used as the tag of the precinct notification and, prefixed with "PR-", as that precinct's
     * fence request id.
     */
    private static final String PRECINCT = "5a1b00000000000000000102";
    // In the Brisbane region fence, 3 km from the hotel and the precinct; far from everything.
    private static final double[] CITY_SOUTH = {-27.50, 153.03};
    /**
     * The second test expects one fix here to post both the product and the precinct notification.
     */
    private static final double[] AT_HOTEL = {-27.471, 153.029};
    /**
     * Starting here first makes the later move to CITY_SOUTH an entry into the Brisbane region
     * rather than a fix already inside it.
     */
    private static final double[] OUTBACK = {-23.0, 146.0};

    /**
     * The rule wraps every test in this class, and the component and database reads below go
     * through it.
     */
    @Rule
    public final ConnectTestRule services = new ConnectTestRule();

    private Application app;
    private ApplicationComponent component;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        component = AppComponent.component();
        // Held for the test's lifetime so shadowOf can count and look up posts, and so cancelAll
        // can clear them mid-test.
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Host.fix reports its fixes as NETWORK_PROVIDER, so that provider is switched on to
        // match.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Lets whatever the app queued at start run before the test changes anything.
        Host.settle();
    }

    /**
     * The experience is written before setupCompleted becomes true, and only then does settle run
     * the services those changes queued.
     */
    private void completeSetup(int experience) throws Exception {
        component.selectedExperience().set(experience);
        component.setupCompleted().set(true);
        Host.settle();
    }

    /**
     * readSingle must find a metadata row for the id. Bookmarking before setup is what puts a "P-"
     * fence for the product into the first registration.
     */
    private void bookmark(String atdwId) {
        ProductMetadata metadata = component.productMetadataAccessor().readSingle(atdwId);
        metadata.isBookmarked = true;
        component.productMetadataAccessor().save(metadata);
    }

    /**
     * Keeps the order in which readAll emits the rows, which the first test compares against a
     * nearest-first list; single() expects the query to emit exactly one list.
     */
    private List<String> storedFences() {
        List<String> ids = new ArrayList<>();
        for (RegisteredGeofence fence : component.registeredGeofenceAccessor().readAll().toBlocking().single()) {
            ids.add(fence.requestId);
        }
        return ids;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly.
     * contentEquals compares against the CharSequence, so styled text matches as well; a leaf that
     * is not a match returns false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unpacks a {latitude, longitude} pair in that order.
     */
    private static void moveTo(double[] where) throws Exception {
        Host.moveTo(where[0], where[1]);
    }

    @Test
    public void aFixAfterSetupRegistersTheNearestFencesAndStoresThem() throws Exception {
        bookmark(HOTEL);
        completeSetup(0);
        // Setup alone turns monitoring on but stores no fences; the zero count shows registration
        // waits for a fix.
        assertTrue(GeofenceActivationService.isLocationMonitoringActive(app));
        assertEquals(0, storedFences().size());

        moveTo(CITY_SOUTH);

        // Regions (dwell), precincts and the bookmarked product, nearest fence edge first.
        assertEquals(Arrays.asList("R-GF-BNE", "PR-" + PRECINCT, "P-" + HOTEL, "R-GF-GC", "PR-5a1b00000000000000000301",
                "R-GF-SC", "R-GF-TNQ"), storedFences());
    }

    @Test
    public void enteringAPrecinctAndABookmarkedProductPostsEachOnceAndTheTapOpensTheProduct() throws Exception {
        bookmark(HOTEL);
        completeSetup(0);
        moveTo(CITY_SOUTH);
        // The fix at CITY_SOUTH is already inside the Brisbane region fence, but nothing is posted
        // yet.
        assertEquals(0, shadowOf(notifications).size());

        moveTo(AT_HOTEL);

        // Product and precinct posts carry different NotificationService ids and different tags,
        // so both can be looked up separately.
        Notification product = shadowOf(notifications).getNotification(HOTEL, NotificationService.NOTIFICATION_ID_GEOFENCE_PRODUCT);
        Notification precinct = shadowOf(notifications).getNotification(PRECINCT, NotificationService.NOTIFICATION_ID_GEOFENCE_PRECINCT);
        assertNotNull(product);
        assertEquals("Riverside Terrace Hotel is one of your favourites and it's nearby!", shadowOf(product).getContentTitle());
        assertEquals("City Botanic Walk is nearby", shadowOf(precinct).getContentTitle());
        // Exactly two posts: the Brisbane region from the earlier fix adds none here.
        assertEquals(2, shadowOf(notifications).size());

        // Robolectric records the activity start instead of launching it, so the intent is read
        // back with getNextStartedActivity.
        product.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MainActivity.ACTION_PRODUCT_VIEW, opened.getStringExtra(MainActivity.EXTRA_ACTION));
        assertEquals(HOTEL, opened.getStringExtra(MainActivity.EXTRA_PRODUCT_ATDW_ID));
        // Android starts it: the product's detail screen.
        component.usingAtdwOnline().set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        Fragment detail = null;
        // Polls for up to ten seconds, settling on each pass, because the detail is a child
        // fragment of the top-level screen and appears only after pending work has run. If it
        // never appears, the assertion below fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !(detail instanceof ProductDetailFragment); ) {
            Host.settle();
            Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            detail = screen == null ? null : screen.getChildFragmentManager().findFragmentById(R.id.content_frame);
        }
        assertTrue(detail instanceof ProductDetailFragment);
        assertTrue(shows(detail.getView(), "Riverside Terrace Hotel"));
        activity.finish();

        // Out and in again: both were shown once, so nothing is posted.
        notifications.cancelAll();
        moveTo(CITY_SOUTH);
        moveTo(AT_HOTEL);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aRegionNotificationNeedsDwell() throws Exception {
        completeSetup(0);
        moveTo(OUTBACK);

        moveTo(CITY_SOUTH);
        assertEquals(0, shadowOf(notifications).size());

        // Advances the main looper's clock by thirty minutes so any work scheduled for later falls
        // due; settle then runs the services that work starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Host.settle();

        // Region posts are tagged by region name instead of an id string.
        Notification region = shadowOf(notifications).getNotification("Brisbane Region", NotificationService.NOTIFICATION_ID_GEOFENCE_REGION);
        assertEquals("Welcome to Brisbane", shadowOf(region).getContentTitle());
    }

    @Test
    public void theNoNotificationsExperiencePostsNothing() throws Exception {
        bookmark(HOTEL);
        completeSetup(0);
        moveTo(CITY_SOUTH);

        // Experience 2 is chosen after fences were registered at CITY_SOUTH, so both monitoring
        // and posting must stop even with fences already stored.
        component.selectedExperience().set(2);
        Host.settle();
        moveTo(AT_HOTEL);

        assertFalse(GeofenceActivationService.isLocationMonitoringActive(app));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theDailyCapStopsAPrecinctButNotAProduct() throws Exception {
        bookmark(HOTEL);
        completeSetup(1);
        // Five beacon notifications are recorded as shown today under experience 1. The asserts
        // below expect this to block the precinct post while the bookmarked product still posts.
        for (int i = 0; i < 5; i++) {
            // lastOrDefault(null) blocks until each write finishes, so all five are stored before
            // the first fix.
            component.connectData().markNotificationShownForBeacon("beacon-" + i, DateTime.now()).toBlocking().lastOrDefault(null);
        }
        moveTo(CITY_SOUTH);

        moveTo(AT_HOTEL);

        assertNotNull(shadowOf(notifications).getNotification(HOTEL, NotificationService.NOTIFICATION_ID_GEOFENCE_PRODUCT));
        assertNull(shadowOf(notifications).getNotification(PRECINCT, NotificationService.NOTIFICATION_ID_GEOFENCE_PRECINCT));
    }
}
