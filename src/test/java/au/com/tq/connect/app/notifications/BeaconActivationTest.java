package au.com.tq.connect.app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.notifications.activation.BeaconActivationService;
import au.com.tq.connect.app.prefs.Constants;
import au.com.tq.connect.testing.ConnectTestRule;

import com.valtenor.sdk.SdkState;
import com.valtenor.sdk.ValteNorSDK;
import com.valtenor.sdk.ValteNorSDKService;

import java.time.Duration;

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
 * Beacon scanning follows the Queensland boundary: after setup, a fix inside it starts
 * BeaconCallbackService (which starts the SDK with the app token and listens for micro-locations;
 * the SDK-API replacement refuses the token, so the SDK stops), and a fix outside it stops that
 * service (which stops the SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconActivationTest {

    @Rule
    public final ConnectTestRule connect = new ConnectTestRule();

    private Application app;
    private ServiceController<BeaconCallbackService> beaconService;

    @Before
    public void setUp() {
        SdkState.clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        if (beaconService != null) {
            beaconService.destroy();
        }
        SdkState.clear();
    }

    /**
     * The host's part: runs the activation services the app started, as Android would, and hands
     * back the last start or stop of the beacon service (null if none).
     */
    private Intent settle() throws Exception {
        Intent beacons = null;
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean ran = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                if (name.equals(BeaconActivationService.class.getName())) {
                    Host.run(BeaconActivationService.class, intent);
                    ran = true;
                } else if (name.equals(BeaconActivationService.ActivationService.class.getName())) {
                    Host.run(BeaconActivationService.ActivationService.class, intent);
                    ran = true;
                } else if (name.equals(BeaconCallbackService.class.getName())) {
                    beacons = intent;
                }
            }
            quiet = ran ? 0 : quiet + 1;
        }
        return beacons;
    }

    /** A fix from the network provider, after the hour the activation asks between fixes. */
    private static void moveTo(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        Host.fix(latitude, longitude);
    }

    @Test
    public void scanningIsOnInsideTheBoundaryAndOffOutsideIt() throws Exception {
        AppComponent.component().selectedExperience().set(Constants.EXPERIENCE_TYPE_FULL);
        AppComponent.component().setupCompleted().set(true);
        assertNull(settle());
        assertEquals(true, BeaconActivationService.isLocationMonitoringActive(app));
        // (the preference changes on the way asked to disable first: nothing ran then)
        while (shadowOf(app).getNextStoppedService() != null) {
        }

        // Brisbane: the beacon service is started, and it starts the SDK with the app's token, which
        // the replacement refuses: the token ends INVALID and the SDK stops.
        moveTo(-27.47, 153.02);
        Intent start = settle();
        assertEquals(BeaconCallbackService.class.getName(), start.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
        beaconService = Robolectric.buildService(BeaconCallbackService.class, start).create().startCommand(0, 1);
        Intent sdk = shadowOf(app).getNextStartedService();
        assertEquals("com.valtenor.sdk.ValteNorSDKService", sdk.getComponent().getClassName());
        assertEquals("YOUR_VALTENOR_APP_TOKEN", sdk.getStringExtra("ValteNorSDK_APP_TOKEN"));
        ServiceController<ValteNorSDKService> sdkService = Robolectric.buildService(ValteNorSDKService.class, sdk).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 15000;
        while (ValteNorSDK.getStatus() != ValteNorSDK.BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_INVALID) {
            assertTrue("the token ends INVALID, not " + ValteNorSDK.getStatus(), System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        assertTrue(connect.services().sdkApi().requests().contains("GET /apps/YOUR_VALTENOR_APP_TOKEN"));
        assertEquals(ValteNorSDKService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        sdkService.destroy();

        // Sydney, outside the boundary: the beacon service is stopped, and with it the SDK.
        moveTo(-33.87, 151.21);
        settle();
        Intent stop = shadowOf(app).getNextStoppedService();
        assertEquals(BeaconCallbackService.class.getName(), stop.getComponent().getClassName());
        beaconService.destroy();
        beaconService = null;
        assertEquals("com.valtenor.sdk.ValteNorSDKService", shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
