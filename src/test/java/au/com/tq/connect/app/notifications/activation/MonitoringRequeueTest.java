/*
 * Checks that the two broadcast receivers bring back geofence location monitoring. Monitoring is
 * switched off through the activation service's queued request, each receiver is then handed a
 * broadcast directly, and Host.settle runs the services it queues. With setup done, a provider
 * change restarts monitoring, a boot-completed broadcast leaves it off, and a package-replaced
 * broadcast restarts it.
 */
package au.com.tq.connect.app.notifications.activation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.notifications.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BootReceiver and RegistrationTriggerReceiver bring the geofence location monitoring back. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringRequeueTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.settle();
    }

    /**
     * Queues a stop, settles and asserts the stop took effect, so each receiver check starts from
     * inactive monitoring.
     */
    private void stopMonitoring() throws Exception {
        GeofenceActivationService.queueMonitorLocationRequest(app, false);
        Host.settle();
        assertFalse(GeofenceActivationService.isLocationMonitoringActive(app));
    }

    @Test
    public void aProviderChangeAfterSetupAndAPackageReplacementRequeueMonitoring() throws Exception {
        // Setup is marked complete before any receiver runs, matching the "after setup" condition
        // in the test's name.
        AppComponent.component().setupCompleted().set(true);
        Host.settle();
        stopMonitoring();

        new RegistrationTriggerReceiver().onReceive(app, new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Host.settle();
        assertTrue(GeofenceActivationService.isLocationMonitoringActive(app));

        stopMonitoring();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle();
        // Boot completed leaves monitoring off here, in contrast with the package replacement just
        // below.
        assertFalse(GeofenceActivationService.isLocationMonitoringActive(app));
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        Host.settle();
        assertTrue(GeofenceActivationService.isLocationMonitoringActive(app));
    }
}
