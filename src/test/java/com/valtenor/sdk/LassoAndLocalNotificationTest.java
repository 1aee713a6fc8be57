/*
 * Each test builds and creates the SDK service through Robolectric and passes its controller to
 * SdkApiRule, which destroys it and clears SDK state when the test ends. The test then drives one
 * singleton manager and checks where its effect lands: the event manager's monitored identifiers
 * for lasso, and the app's package-named shared preferences for notifications.
 */
package com.valtenor.sdk;

import android.app.Application;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Two of the SDK's app-facing managers, behind the token check (the service created, not started):
 * lasso monitoring starts when it is enabled with keys already added, and a local notification that
 * fires or is cancelled leaves the other stored ones stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LassoAndLocalNotificationTest {

    @Rule
    public final SdkApiRule api = new SdkApiRule();

    @Test
    public void enablingLassoWithKeysMonitorsThem() {
        api.destroyAfter(Robolectric.buildService(ValteNorSDKService.class).create());
        BCLassoManager lasso = BCLassoManager.getInstance();
        // Keys are added before enabling, so setEnabled(true) is expected to pick up keys that are
        // already present.
        lasso.addLassoKeys(Collections.singletonList("LassoOffer"));

        lasso.setEnabled(true);
        assertTrue(BCEventManager.getInstance().getAllMonitoredEventIdentifiers().contains("triggerInRangeLasso"));

        // Disabling must remove the same identifier, so this checks both directions of the toggle.
        lasso.setEnabled(false);
        assertFalse(BCEventManager.getInstance().getAllMonitoredEventIdentifiers().contains("triggerInRangeLasso"));
    }

    @Test
    public void cancellingOneLocalNotificationKeepsTheOthersStored() {
        api.destroyAfter(Robolectric.buildService(ValteNorSDKService.class).create());
        BCLocalNotificationManager notifications = BCLocalNotificationManager.getInstance();
        notifications.scheduleLocalNotification(new BCLocalNotification(7));
        notifications.scheduleLocalNotification(new BCLocalNotification(8));

        notifications.cancelLocalNotification(7);

        Application app = RuntimeEnvironment.getApplication();
        // The ids are stored as strings, so cancelling 7 out of {7, 8} should leave exactly {"8"}.
        assertEquals(Collections.singleton("8"), app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getStringSet("BCLocalNotification_LocalNotificationsSet", null));
        // Removes the remaining scheduled notification, so nothing the test scheduled stays
        // behind.
        notifications.cancelAllLocalNotifications();
    }
}
