/*
 * Each test loads the beacon records from stubs/server/data/sdk/beacons.json and keeps them by
 * serial number. It starts BeaconCallbackService and then feeds ranged beacons to
 * BCMicroLocationManager. The range helper runs each started NotificationService through Host, so
 * that work is done before the assertions read NotificationManager. Time is moved with Joda's
 * DateTimeUtils to cross the weekly limit. SdkState is cleared before and after each test so SDK
 * state does not carry over between tests.
 */
package au.com.tq.connect.app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.app.ui.share.ShareProductFragment;
import au.com.tq.connect.testing.ConnectTestRule;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valtenor.sdk.BCBeacon;
import com.valtenor.sdk.BCMicroLocationManager;
import com.valtenor.sdk.BCSite;
import com.valtenor.sdk.SdkState;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The beacons the SDK ranges (here the SDK-API replacement's beacons, handed to the SDK's
 * micro-location fan-out as ranging would) reach NotificationService through BeaconCallbackService,
 * which posts them by their custom values: a campaign at most once a week, opening its URL through
 * NotificationUrlAnalyticsService; an action for a local product once, opening MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconNotificationTest {

    /**
     * The product ID that the action beacon SB0002 leads to; it is expected as the product extra
     * of the intent that opens MainActivity.
     */
    private static final String HOTEL = "5a1b00000000000000000101";

    @Rule
    public final ConnectTestRule services = new ConnectTestRule();

    private Application app;
    private NotificationManager notifications;
    private ServiceController<BeaconCallbackService> beaconService;
    /**
     * Filled in setUp. range() looks serials up here, so an unknown serial would put null in the
     * ranged list.
     */
    private final Map<String, BCBeacon> beacons = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        SdkState.clear();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Setup is marked done with experience 0, the value the first two tests run under; the
        // daily-cap test switches to 1.
        AppComponent.component().selectedExperience().set(0);
        AppComponent.component().setupCompleted().set(true);
        // Reads the stub file's dates with the same pattern the SDK's date adapter writes.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").create();
        try (Reader in = new FileReader("stubs/server/data/sdk/beacons.json")) {
            for (BCBeacon beacon : gson.fromJson(in, BCBeacon[].class)) {
                beacons.put(beacon.getSerialNumber(), beacon);
            }
        }
        // Started before any test ranges, so BeaconCallbackService is running when range() hands
        // the SDK its beacons.
        beaconService = Robolectric.buildService(BeaconCallbackService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        beaconService.destroy();
        // Undoes the fixed Joda clock set by the weekly test, so later tests see real time.
        DateTimeUtils.setCurrentMillisSystem();
        SdkState.clear();
    }

    /** The SDK's micro-location update for beacons ranged in a site; then the host runs what the app started. */
    private void range(String siteID, String... serialNumbers) throws Exception {
        BCSite site = new BCSite();
        site.setSiteID(siteID);
        List<BCBeacon> ranged = new ArrayList<>();
        for (String serialNumber : serialNumbers) {
            ranged.add(beacons.get(serialNumber));
        }
        // Reports one site together with its beacons, keyed by that site's ID, in the shape that
        // ranging produces.
        BCMicroLocationManager.getInstance().onDidRangeBeaconsForSites(Collections.singletonList(site), Collections.singletonMap(siteID, ranged));
        Intent intent;
        // Each started service is taken off the queue, but only NotificationService is run; any
        // other start is consumed without running.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(NotificationService.class.getName())) {
                Host.run(NotificationService.class, intent);
            }
        }
    }

    @Test
    public void aCampaignPostsOnceAWeekAndOpensItsUrl() throws Exception {
        range("site-southbank", "SB0001");

        // Looked up by tag and the beacon notification ID; the size check then shows it is the
        // only notification posted.
        Notification campaign = shadowOf(notifications).getNotification("beacon-sb-1", NotificationService.NOTIFICATION_ID_BEACON);
        assertEquals("Welcome to South Bank", shadowOf(campaign).getContentTitle());
        assertEquals("See what is on today", shadowOf(campaign).getContentText());
        assertEquals(1, shadowOf(notifications).size());

        // The tap goes through the analytics service, which opens the campaign's page.
        campaign.contentIntent.send();
        // Sending the content intent queues a service start, which is read straight from the
        // shadow rather than through range().
        Intent tapped = shadowOf(app).getNextStartedService();
        assertEquals(NotificationUrlAnalyticsService.class.getName(), tapped.getComponent().getClassName());
        Host.run(NotificationUrlAnalyticsService.class, tapped);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://www.queensland.example/southbank"), page.getData());

        // Ranged again within the week: nothing; a week later: again.
        notifications.cancelAll();
        // Six days on: 6 × 86,400,000 = 518,400,000 ms past the real clock, still within the week.
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis() + 6L * 24 * 3600 * 1000);
        range("site-southbank", "SB0001");
        // Zero, because cancelAll cleared the first post and nothing new was posted.
        assertEquals(0, shadowOf(notifications).size());
        // System.currentTimeMillis is the real clock, not Joda's, so this is seven days past now
        // rather than thirteen: 604,800,000 ms, a full week after the first post.
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        range("site-southbank", "SB0001");
        assertNotNull(shadowOf(notifications).getNotification("beacon-sb-1", NotificationService.NOTIFICATION_ID_BEACON));
    }

    @Test
    public void anActionForALocalProductPostsOnceAndOpensTheProduct() throws Exception {
        range("site-southbank", "SB0002");

        Notification action = shadowOf(notifications).getNotification("beacon-sb-2", NotificationService.NOTIFICATION_ID_BEACON);
        assertEquals("Riverside Terrace Hotel", shadowOf(action).getContentTitle());
        action.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MainActivity.ACTION_PRODUCT_SHARE, opened.getStringExtra(MainActivity.EXTRA_ACTION));
        assertEquals(HOTEL, opened.getStringExtra(MainActivity.EXTRA_PRODUCT_ATDW_ID));

        // Android starts it: the product's share screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        Fragment shown = null;
        // Polls for up to ten seconds, idling the main looper on each pass. The share screen sits
        // in the child fragment manager of the fragment in content_frame and may appear only after
        // later looper work.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !(shown instanceof ShareProductFragment); Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            shown = screen == null ? null : screen.getChildFragmentManager().findFragmentById(R.id.content_frame);
        }
        assertTrue(shown instanceof ShareProductFragment);
        activity.finish();

        // An action beacon notifies once ever.
        notifications.cancelAll();
        range("site-southbank", "SB0002");
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void underTheFewerNotificationsExperienceTheFifthOfTheDayIsTheLast() throws Exception {
        AppComponent.component().selectedExperience().set(1);
        for (int i = 0; i < 4; i++) {
            // Four beacons are marked shown now, each call blocking until the store completes, so
            // the day holds four posts before any ranging.
            AppComponent.component().connectData().markNotificationShownForBeacon("beacon-" + i, DateTime.now()).toBlocking().lastOrDefault(null);
        }
        range("site-southbank", "SB0001");
        // The fifth of the day is still posted.
        assertEquals(1, shadowOf(notifications).size());

        // Five shown today: the shared daily cap holds back the next beacon.
        range("site-southbank", "SB0002");
        assertEquals(1, shadowOf(notifications).size());
    }
}
