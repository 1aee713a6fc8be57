package au.com.tq.connect;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.notifications.Host;
import au.com.tq.connect.app.prefs.Constants;

import com.valtenor.sdk.ValteNorSDK;

import localservices.LocalServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: starts the app the way Android would, with the local services of stubs/server
 * running. Robolectric has already created the application and run its onCreate; this launches the
 * launcher activity, follows the activities it hands on to, then saves a PNG of the screen and
 * prints the texts it shows. Then a second start, of a visitor who has finished setup, with a
 * location fix in Queensland: the app's log is printed while the host runs the services the app
 * starts. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        LocalServices services = new LocalServices().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity shown = null;
            while (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
                if (controller.get().isFinishing()) {
                    // As on Android: an activity that finishes in onCreate is destroyed at once.
                    controller.destroy();
                } else {
                    shown = controller.start().postCreate(null).resume().visible().get();
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();

            View screen = shown.getWindow().getDecorView();
            File png = new File(System.getProperty("connect.screenshots", "target/screenshots"), "start.png");
            png.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + shown.getClass().getName() + " (" + png.getPath() + ")");
            printTexts(screen);
        } finally {
            services.stop();
        }
    }

    /**
     * What the visitor's setup stored (setup done, the full experience) and the device gives
     * (location on and allowed, Bluetooth LE), then a fix in Brisbane: the beacon SDK starts with
     * the app's token, asks the SDK-API replacement to verify it and is refused.
     */
    @Test
    public void startInQueenslandAfterSetup() throws Exception {
        LocalServices services = new LocalServices().start();
        Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
        try {
            ShadowLog.stream = System.out;
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            AppComponent.component().selectedExperience().set(Constants.EXPERIENCE_TYPE_FULL);
            AppComponent.component().setupCompleted().set(true);
            runServices(app, running);

            Location brisbane = new Location(LocationManager.NETWORK_PROVIDER);
            brisbane.setLatitude(-27.47);
            brisbane.setLongitude(153.02);
            brisbane.setAccuracy(20);
            brisbane.setTime(System.currentTimeMillis());
            brisbane.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(brisbane);
            runServices(app, running);
            long deadline = System.currentTimeMillis() + 15000;
            while (ValteNorSDK.getStatus() == ValteNorSDK.BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_NOT_VERIFIED
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            System.out.println("Beacon SDK's app token: " + ValteNorSDK.getStatus());
            runServices(app, running);
        } finally {
            for (ServiceController<? extends Service> service : running.values()) {
                service.destroy();
            }
            ShadowLog.stream = null;
            services.stop();
        }
    }

    /** The host's part: creates and starts the services the app asked for, and destroys those it stopped. */
    private static void runServices(Application app, Map<Class<?>, ServiceController<? extends Service>> running) throws Exception {
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean ran = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> service = running.get(type);
                if (service == null) {
                    service = Robolectric.buildService(type, intent).create();
                }
                System.out.println("Service started: " + type.getName());
                service.withIntent(intent).startCommand(0, 1);
                if (service.get() instanceof IntentService) {
                    Host.idle((IntentService) service.get());
                    service.destroy();
                } else {
                    running.put(type, service);
                }
                ran = true;
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> service = running.remove(Class.forName(intent.getComponent().getClassName()));
                if (service != null) {
                    System.out.println("Service stopped: " + intent.getComponent().getClassName());
                    service.destroy();
                }
                ran = true;
            }
            quiet = ran ? 0 : quiet + 1;
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
