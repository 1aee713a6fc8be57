package au.com.tq.connect.app.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import au.com.tq.connect.app.notifications.activation.GeofenceActivationService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Does the host's part for the geofence chain under Robolectric, which records startService calls
 * but starts nothing: it runs the geofence and notification services the app starts, as Android
 * would, and lets the main looper and the io threads settle. The beacon services are left to the
 * beacon tests.
 */
public final class Host {

    private static final List<Class<?>> RUN = Arrays.<Class<?>>asList(GeofenceActivationService.class,
            GeofenceActivationService.ReregistrationService.class, NotificationService.class);

    private Host() {
    }

    /** Runs the main looper and the started services until nothing has happened for a while. */
    public static void settle() throws Exception {
        for (int quiet = 0; quiet < 6; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean ran = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                for (Class<?> service : RUN) {
                    if (service.getName().equals(intent.getComponent().getClassName())) {
                        run(service.asSubclass(Service.class), intent);
                        ran = true;
                    }
                }
            }
            quiet = ran ? 0 : quiet + 1;
            Thread.sleep(40);
        }
    }

    /** Creates the service, hands it the intent and, for an IntentService, waits for its worker thread. */
    static <T extends Service> void run(Class<T> type, Intent intent) throws Exception {
        ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        if (controller.get() instanceof IntentService) {
            idle((IntentService) controller.get());
        }
        controller.destroy();
    }

    /**
     * Waits for an IntentService's worker thread while running the main looper: the worker may wait
     * for answers that Play services gives on the main thread, as on a device.
     */
    public static void idle(IntentService service) throws Exception {
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        final Looper serviceLooper = (Looper) looper.get(service);
        Thread worker = new Thread(() -> shadowOf(serviceLooper).idle());
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
    }

    /** A fix from the network provider, as the device would report it. */
    public static void moveTo(double latitude, double longitude) throws Exception {
        fix(latitude, longitude);
        settle();
    }

    /** Reports a fix from the network provider, as the device would, and runs nothing. */
    static void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }
}
