/*
 * Turns iBeacon scanning on or off from the device's position and three stored preferences. init
 * subscribes to ActivateBeaconsCheck.observe(), and each change in the combined result queues an
 * intent here that registers or cancels fused location updates aimed at LocationChangedReceiver.
 * That receiver hands each fix to ActivationService under a wake lock, and ActivationService
 * starts BeaconCallbackService when the point lies inside the BOUNDS polygon and stops it
 * otherwise. The static check set by init is read by onHandleIntent, so init must run before any
 * "if_valid" request is handled. Starting, stopping and the active check all address one
 * PendingIntent with request code 0.
 */
package au.com.tq.connect.app.notifications.activation;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import au.com.tq.connect.app.ConnectApplication;
import au.com.tq.connect.app.notifications.BeaconCallbackService;
import au.com.tq.connect.app.prefs.Constants;
import au.com.tq.connect.common.android.gms.location.FusedLocationUtils;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.common.android.reactivex.location.FusedLocationObservables;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func3;

import timber.log.Timber;

/**
 * Tracks whether the user is located within the Queensland boundary.
 * <p>
 * Requests for updates from the Fused Location Provider. Whenever the user's location is reported that is within the Queensland
 * boundary the iBeacon scanning is enabled if not already. When outside the boundary the iBeacon scanning is disabled.
 */
public class BeaconActivationService extends IntentService {
    /**
     * Vertices of the polygon tested by isInQueensland, listed in order; PolyUtil treats the
     * polygon as closed, so the last point joins back to the first. The list is wrapped
     * unmodifiable so callers cannot change the shape.
     */
    public static final List<LatLng> BOUNDS;

    static {
        final ArrayList<LatLng> bounds = new ArrayList<>();

        bounds.add(new LatLng(-9.984606, 142.148259));
        bounds.add(new LatLng(-14.91778, 145.488103));
        bounds.add(new LatLng(-18.703031, 146.630681));
        bounds.add(new LatLng(-20.112228, 148.959782));
        bounds.add(new LatLng(-24.701486, 153.178532));
        bounds.add(new LatLng(-28.153921, 153.585026));
        bounds.add(new LatLng(-28.552426, 152.025931));
        bounds.add(new LatLng(-28.918492, 152.047904));
        bounds.add(new LatLng(-29.206583, 151.322806));
        bounds.add(new LatLng(-28.629599, 150.312064));
        bounds.add(new LatLng(-28.995395, 149.015677));
        bounds.add(new LatLng(-29.014612, 140.995658));
        bounds.add(new LatLng(-26.014075, 140.973685));
        bounds.add(new LatLng(-25.994326, 137.985404));
        bounds.add(new LatLng(-16.485326, 137.963431));
        bounds.add(new LatLng(-16.990326, 139.237845));
        bounds.add(new LatLng(-17.619664, 140.006888));
        bounds.add(new LatLng(-17.389157, 140.819877));

        BOUNDS = Collections.unmodifiableList(bounds);
    }

    /**
     * Read without a null check in onHandleIntent for "if_valid" requests, so it must be set by
     * init before such a request is handled.
     */
    private static ActivateBeaconsCheck sActivationCheck;
    /**
     * Holds the subscription from the latest init call; each call overwrites it.
     */
    private static Subscription sActivationSubscription;

    /**
     * Stores the check and subscribes to its change stream, so each distinct new result queues an
     * enable or disable request. observeOn delivers results on the main thread before startService
     * is called. Example: with setup completed and beacons enabled, a change of experience type to
     * NONE yields false and queues a disable request. The method is synchronized so the two static
     * assignments happen together.
     */
    public static synchronized void init(final ActivateBeaconsCheck activateCheck, final Context context) {
        sActivationCheck = activateCheck;
        sActivationSubscription = activateCheck.observe()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean enable) {
                    queueMonitorLocationRequest(context, enable);
                }
            });
    }

    /**
     * With true the request registers location updates. With false it cancels them and also
     * switches off any running beacon scanning. The IntentService handles queued intents one at a
     * time on its worker thread.
     */
    public static void queueMonitorLocationRequest(Context context, boolean enable) {
        Intent monitorRequestIntent = new Intent(context, BeaconActivationService.class);
        monitorRequestIntent.putExtra("enable", enable);

        context.startService(monitorRequestIntent);
    }

    /**
     * The preference check is re-run inside the service when this request is handled, and
     * monitoring starts only if it passes. A failing check does nothing, so this request never
     * stops monitoring.
     */
    public static void queueMonitorLocationRequestIfEnabled(Context context) {
        Intent monitorRequestIntent = new Intent(context, BeaconActivationService.class);
        monitorRequestIntent.putExtra("if_valid", true);

        context.startService(monitorRequestIntent);
    }

    /**
     * With FLAG_NO_CREATE the lookup returns null instead of creating a PendingIntent, so the
     * result is true only while a matching broadcast PendingIntent (same receiver, request code 0)
     * exists. stopLocationMonitoring cancels that PendingIntent, which is what makes this return
     * false afterwards.
     */
    public static boolean isLocationMonitoringActive(Context context) {
        Intent monitorRequestIntent = new Intent(context, LocationChangedReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, monitorRequestIntent, PendingIntent.FLAG_NO_CREATE);
        return null != pi;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isScanningSupportedByDevice(Context context) {
        // BLE scanning needs API 18. The && short-circuits, so the feature query only runs on
        // those versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
               && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public BeaconActivationService() {
        super(BeaconActivationService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate");
        // With redelivery on, the system restarts the service with the pending intent if its
        // process dies mid-request, so an enable or disable is not lost.
        setIntentRedelivery(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every intent built by this class carries either "if_valid" or "enable", so extras are
        // expected to be non-null here.
        Bundle extras = intent.getExtras();

        if (extras.containsKey("if_valid")) {
            if (sActivationCheck.call()) {
                startLocationMonitoring();
            }
        } else {
            // getBoolean returns false for a missing key, so an intent with neither key is handled
            // as a disable.
            final boolean doEnable = extras.getBoolean("enable");
            if (doEnable) {
                startLocationMonitoring();
            } else {
                // Location updates are cancelled first. ActivationService is then sent a request
                // with no location, which lands in its stop branch and stops BeaconCallbackService
                // unless the device lacks BLE support.
                stopLocationMonitoring();

                // Turn off any beacons active
                ActivationService.startForDisable(this);
            }
        }
    }

    private void startLocationMonitoring() {
        // Balanced-power updates are requested every hour (60 × 60 × 1000 = 3,600,000 ms) and
        // accepted no more often than every 10 minutes (600,000 ms). An update is only delivered
        // after the device moves at least 30,000 m.
        LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setInterval(LocationChangedReceiver.INTERVAL)
            .setFastestInterval(LocationChangedReceiver.FASTEST_INTERVAL)
            .setSmallestDisplacement(LocationChangedReceiver.MIN_DISPLACEMENT);

        Intent monitorRequestIntent = new Intent(this, LocationChangedReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the one PendingIntent for this receiver and request code 0,
        // so a repeated enable replaces the earlier registration rather than adding another. The
        // same identity lets stopLocationMonitoring and isLocationMonitoringActive find it.
        PendingIntent intent = PendingIntent.getBroadcast(this, 0, monitorRequestIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Request location updates
        FusedLocationObservables.requestLocationUpdates(this, locationRequest, intent)
            .subscribe(new Action1<Object>() {
                @Override
                public void call(Object result) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.e(throwable, "Location update request failed");
                }
            });
    }

    private void stopLocationMonitoring() {
        Intent monitorRequestIntent = new Intent(this, LocationChangedReceiver.class);
        // Must use the same intent and request code as startLocationMonitoring to get the matching
        // PendingIntent. If none exists, FLAG_UPDATE_CURRENT creates one, and the cancel below
        // then removes it.
        PendingIntent intent = PendingIntent.getBroadcast(this, 0, monitorRequestIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancel any outstanding location update requests
        FusedLocationUtils.cancelLocationUpdates(this, intent);
        // Cancelling the PendingIntent itself, and not only the location updates, is what makes
        // isLocationMonitoringActive report false afterwards.
        intent.cancel();
    }

    protected static boolean isInQueensland(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);

        // The final true argument tests the point against geodesic (great-circle) edges between
        // the BOUNDS vertices rather than rhumb lines.
        return PolyUtil.containsLocation(latLng, BOUNDS, true);
    }

    /**
     * Decides from one location fix whether BeaconCallbackService should run. Requests arrive
     * through startWakefulService, which holds a wake lock that onHandleIntent releases in its
     * finally block.
     */
    public static final class ActivationService extends IntentService {
        public ActivationService() {
            super(ActivationService.class.getName());
            // Redelivery is set in the constructor, before any intent is handled, so a killed
            // process gets the pending wakeful intent back.
            setIntentRedelivery(true);
        }

        public static void startForLocation(final Context context, final Location location) {
            // The Location is parcelled into the intent under this package-specific key, and
            // onHandleIntent reads it back with the same key.
            final Intent intent = new Intent(context, ActivationService.class).putExtra("au.com.tq.connect.LOCATION", location);
            WakefulBroadcastReceiver.startWakefulService(context, intent);
        }

        public static void startForDisable(final Context context) {
            final Intent intent = new Intent(context, ActivationService.class);
            // The intent carries no location extra. onHandleIntent therefore skips the setup check
            // and ends in the stop branch.
            WakefulBroadcastReceiver.startWakefulService(context, intent);
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            try {
                final ConnectApplication app = ConnectApplication.from(this);
                // The setup check applies only to location requests, so a disable request still
                // stops beacon scanning. The support check below applies to disable requests too.
                if (!app.isSetupCompleted() && intent.hasExtra("au.com.tq.connect.LOCATION")) {
                    Timber.d("Ignoring (setup has not yet been completed).");
                    return;
                }

                if (!BeaconActivationService.isScanningSupportedByDevice(this)) {
                    Timber.d("Device doesn't support Bluetooth LE - iBeacons scanning disabled.");
                    return;
                }

                final Location location = intent.getParcelableExtra("au.com.tq.connect.LOCATION");

                Timber.d("Processing location %s.", location);

                // A null location also falls to the stop branch. Repeated fixes on the same side
                // only repeat a start command to a running service or a stop to a stopped one.
                if (null != location && BeaconActivationService.isInQueensland(location.getLatitude(), location.getLongitude())) {
                    Timber.d("In Queensland; enabling iBeacons scanning.");
                    startService(new Intent(this, BeaconCallbackService.class));
                } else {
                    Timber.d("Outside of Queensland or no location; disabling iBeacons scanning.");
                    stopService(new Intent(this, BeaconCallbackService.class));
                }

            } catch (Exception e) {
                // Catching Exception keeps one failed request from ending the worker. The finally
                // block releases the wake lock on every path, including the two early returns.
                Timber.e(e, "Unhandled error");
            } finally {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }

    /**
     * Combines three preferences into one allow-or-deny result. call() gives the current answer
     * and observe() a stream of changes, and both go through shouldAllow.
     */
    public static final class ActivateBeaconsCheck implements Func0<Boolean> {
        private final BooleanPreference systemSetupCompleted;
        private final BooleanPreference enableBeacons;
        private final IntPreference     experienceType;

        public ActivateBeaconsCheck(final IntPreference experienceType, final BooleanPreference systemSetupCompleted,
                                    final BooleanPreference enableBeacons) {
            this.experienceType         = experienceType;
            this.systemSetupCompleted   = systemSetupCompleted;
            this.enableBeacons          = enableBeacons;
        }

        @Override
        public Boolean call() {
            return shouldAllow(systemSetupCompleted.get(), enableBeacons.get(), experienceType.get());
        }

        public Observable<Boolean> observe() {
            // combineLatest re-evaluates whenever any preference emits, and startWith seeds each
            // source with its current value. skip(1) drops the first combined result, and
            // distinctUntilChanged passes only flips. Example: combined results false, true, true,
            // false reach subscribers as true, false.
            return Observable.combineLatest(
                experienceType.observeValue().startWith(experienceType.get()),
                systemSetupCompleted.observeValue().startWith(systemSetupCompleted.get()),
                enableBeacons.observeValue().startWith(enableBeacons.get()),
                new Func3<Integer, Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(final Integer experience, final Boolean setupCompleted, final Boolean enableBeacons) {
                        return shouldAllow(setupCompleted, enableBeacons, experience);
                    }
                }
            ).skip(1)
             .distinctUntilChanged();
        }

        protected boolean shouldAllow(boolean setupCompleted, boolean enableBeaconsSetting, int experience) {
            // All three conditions must hold. An experience type equal to
            // Constants.EXPERIENCE_TYPE_NONE blocks beacons even when setup is completed and
            // beacons are enabled.
            return setupCompleted && enableBeaconsSetting && (experience != Constants.EXPERIENCE_TYPE_NONE);
        }
    }

    /**
     * Handler for repeating Location results.
     */
    public static final class LocationChangedReceiver extends BroadcastReceiver {
        /**
         * One hour in milliseconds (60 × 60 × 1000 = 3,600,000). FASTEST_INTERVAL is 3,600,000 / 6
         * = 600,000 ms. MIN_DISPLACEMENT goes to setSmallestDisplacement, so it is metres: 30 km.
         */
        public static final long INTERVAL = 60 * 60 * 1000;
        public static final long FASTEST_INTERVAL = INTERVAL / 6;
        public static final long MIN_DISPLACEMENT = 30000;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fixes are dropped until setup is completed, so the scanning state cannot change
            // before then.
            final ConnectApplication app = ConnectApplication.from(context);
            if (!app.isSetupCompleted()) {
                Timber.d("Ignoring broadcast (setup has not yet been completed).");
                return;
            }

            // Fused location updates sent to a PendingIntent carry the fix under this extra key. A
            // broadcast without it is dropped here.
            final Location location = intent.getParcelableExtra("com.google.android.location.LOCATION");
            if (null == location) {
                Timber.w("Ignoring null location.");
                return;
            }

            // Start the broadcast processor as necessary
            ActivationService.startForLocation(context, location);
        }
    }
}
