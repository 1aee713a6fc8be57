/*
 * Keeps geofences registered by tying their reregistration to periodic location updates, switched
 * on and off by two stored preferences. init subscribes to ActivateGeofencesCheck.observe(), and
 * each change queues an intent here that registers or cancels fused location updates aimed at
 * LocationChangedReceiver. Every update broadcast starts ReregistrationService under a wake lock,
 * and that service blocks on GeofenceManager's registration request. The static check must be set
 * by init before an "if_valid" request is handled. Starting, cancelling and the active check all
 * address one PendingIntent with request code 0.
 */
package au.com.tq.connect.app.notifications.activation;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.prefs.Constants;
import au.com.tq.connect.common.android.gms.location.FusedLocationUtils;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.common.android.reactivex.location.FusedLocationObservables;
import au.com.tq.connect.lib.geofence.GeofenceManager;

import com.google.android.gms.location.LocationRequest;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func2;

import timber.log.Timber;

/**
 * Manages the location monitoring request that triggers geofence reregistration.
 */
public class GeofenceActivationService extends IntentService {
    /**
     * Read without a null check by onHandleIntent for "if_valid" requests, so init must set it
     * first.
     */
    private static ActivateGeofencesCheck sActivationCheck;
    private static Subscription sActivationSubscription;

    /**
     * Each distinct change in the combined result is delivered on the main thread and queued as an
     * enable or disable request. Example: setup completed flips to true while the experience type
     * is not NONE, which yields true and a request that starts monitoring.
     */
    public static synchronized void init(ActivateGeofencesCheck activationCheck, final Context context) {
        sActivationCheck = activationCheck;
        sActivationSubscription = activationCheck.observe()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean enable) {
                    queueMonitorLocationRequest(context, enable);
                }
            });
    }

    protected static void queueMonitorLocationRequest(Context context, boolean enable) {
        // setClass on an empty intent gives the same explicit component as the two-argument
        // constructor used elsewhere in this class.
        Intent monitorRequestIntent = new Intent();
        monitorRequestIntent.setClass(context, GeofenceActivationService.class);
        monitorRequestIntent.putExtra("enable", enable);

        context.startService(monitorRequestIntent);
    }

    /**
     * Monitoring starts only if the check passes when the request is handled. A failing check
     * leaves any existing registration in place.
     */
    public static void queueMonitorLocationRequestIfEnabled(Context context) {
        Intent monitorRequestIntent = new Intent(context, GeofenceActivationService.class);
        monitorRequestIntent.putExtra("if_valid", true);

        context.startService(monitorRequestIntent);
    }

    /**
     * Checks if the location update requestor is currently active.
     *
     * @param   context     Application context.
     * @return  Returns true if active.
     */
    public static boolean isLocationMonitoringActive(Context context) {
        Intent monitorRequestIntent = new Intent(context, LocationChangedReceiver.class);
        // FLAG_NO_CREATE yields null when no matching PendingIntent exists.
        // cancelLocationMonitoring cancels it, so this reports false afterwards.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, monitorRequestIntent, PendingIntent.FLAG_NO_CREATE);
        return null != pi;
    }

    public GeofenceActivationService() {
        super(GeofenceActivationService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate");
        // With redelivery on, the service is restarted with a pending intent if the process dies
        // before the request finishes.
        setIntentRedelivery(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras.containsKey("if_valid")) {
            if (sActivationCheck.call()) {
                startLocationMonitoring();
            }
        } else {
            // A missing "enable" key reads as false, which cancels monitoring.
            final boolean doEnable = extras.getBoolean("enable");
            if (doEnable) {
                startLocationMonitoring();
            } else {
                cancelLocationMonitoring();
            }
        }
    }

    private void startLocationMonitoring() {
        // Updates come every 5 minutes (5 × 60 × 1000 = 300,000 ms), no faster than every minute
        // (300,000 / 5 = 60,000 ms), and only after 10,000 m of movement. This is tighter than the
        // beacon service's hourly, 30 km request.
        LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setInterval(LocationChangedReceiver.INTERVAL)
            .setFastestInterval(LocationChangedReceiver.FASTEST_INTERVAL)
            .setSmallestDisplacement(LocationChangedReceiver.MIN_DISPLACEMENT);

        Intent monitorRequestIntent = new Intent(this, LocationChangedReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the single PendingIntent for this receiver and request code
        // 0, so a repeated enable replaces the earlier registration.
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

    private void cancelLocationMonitoring() {
        Intent monitorRequestIntent = new Intent(this, LocationChangedReceiver.class);
        // Must match the intent and request code used when starting, so the lookup returns the
        // registered PendingIntent.
        PendingIntent intent = PendingIntent.getBroadcast(this, 0, monitorRequestIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancel any outstanding location update requests
        FusedLocationUtils.cancelLocationUpdates(this, intent);
        // Cancelling the PendingIntent is what lets isLocationMonitoringActive return false
        // afterwards.
        intent.cancel();
    }

    /**
     * Service for performing registration of GeoFences.
     */
    public static final class ReregistrationService extends IntentService {
        public ReregistrationService() {
            super(ReregistrationService.class.getName());
            // Redelivery matters here because each request arrives holding a wake lock that is
            // released only in onHandleIntent's finally block.
            setIntentRedelivery(true);
        }

        @Inject protected GeofenceManager geofenceManager;

        @Override
        public void onCreate() {
            super.onCreate();
            Timber.d("Service onCreate.");

            // Injection runs in onCreate, before any onHandleIntent call, so geofenceManager is
            // set when work begins. The component is built on the application component returned
            // by AppComponent.component().
            DaggerReregistrationServiceComponent
                .builder()
                .applicationComponent(AppComponent.component())
                .build()
                .inject(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Timber.d("Service onDestroy.");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            try {
                // toBlocking().firstOrDefault(null) holds the worker thread until the registration
                // stream emits its first item or completes empty, and the value is discarded. This
                // keeps the wake lock held for the whole registration.
                geofenceManager.requestGeofenceRegistration().toBlocking().firstOrDefault(null);
            } catch (Throwable throwable) {
                // Any Throwable is logged and swallowed. The finally block then releases the wake
                // lock taken in LocationChangedReceiver on every path.
                Timber.e(throwable, "Geofence registration failed");
            } finally {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }


    /**
     * Receiver for location change updates.
     *
     * Will trigger geofence reregistration when new updates are received.
     */
    public static class LocationChangedReceiver extends WakefulBroadcastReceiver {
        public static final long INTERVAL = 5 * 60 * 1000;
        public static final long FASTEST_INTERVAL = INTERVAL / 5;
        public static final long MIN_DISPLACEMENT = 10000;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's location is never read, and setup is not checked here. Every update
            // therefore triggers a full reregistration, and startWakefulService holds a wake lock
            // until ReregistrationService completes the intent.
            Intent serviceIntent = new Intent(context, ReregistrationService.class);
            startWakefulService(context, serviceIntent);
        }
    }

    public static final class ActivateGeofencesCheck implements Func0<Boolean> {
        private final BooleanPreference systemSetupCompleted;
        private final IntPreference     experienceType;

        public ActivateGeofencesCheck(final IntPreference experienceType, final BooleanPreference systemSetupCompleted) {
            this.experienceType         = experienceType;
            this.systemSetupCompleted   = systemSetupCompleted;
        }

        @Override
        public Boolean call() {
            return shouldAllow(systemSetupCompleted.get(), experienceType.get());
        }

        public Observable<Boolean> observe() {
            // startWith seeds each preference with its current value, skip(1) drops the first
            // combined result, and distinctUntilChanged passes only flips. The combiner logs every
            // combined value, including those filtered out afterwards.
            return Observable.combineLatest(
                systemSetupCompleted.observeValue().startWith(systemSetupCompleted.get()),
                experienceType.observeValue().startWith(experienceType.get()),
                new Func2<Boolean, Integer, Boolean>() {
                    @Override
                    public Boolean call(final Boolean setupComplete, final Integer experienceType) {
                        Timber.d("Preferences changed {setupComplete=%s, experience=%s}", setupComplete, experienceType);

                        return shouldAllow(setupComplete, experienceType);
                    }
                }
            ).skip(1)
             .distinctUntilChanged();
        }

        protected boolean shouldAllow(boolean setupComplete, int experience) {
            // Example: setup complete with experience EXPERIENCE_TYPE_NONE gives false, while
            // setup complete with any other experience value gives true.
            return setupComplete && experience != Constants.EXPERIENCE_TYPE_NONE;
        }
    }
}
