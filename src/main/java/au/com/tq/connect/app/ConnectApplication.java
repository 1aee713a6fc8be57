/*
 * Sets up process-wide services at start-up: leak watching, presenter management, RxJava error
 * logging, Joda time data, the injection graph, URL handling through OkHttp, activity lifecycle
 * callbacks, beacon and geofence activation, default fonts and Stetho. onCreate fixes the order:
 * the component must be built and injected before any injected field or component getter is used.
 */
package au.com.tq.connect.app;

import android.app.Application;
import android.content.Context;

import au.com.tq.connect.R;
import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.notifications.activation.BeaconActivationService;
import au.com.tq.connect.app.notifications.activation.GeofenceActivationService;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.leakcanary.RefWatch;
import au.com.tq.connect.common.nucleus.RefWatchingPresenterManager;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.okhttp.OkUrlFactory;

import java.net.URL;
import java.util.Set;

import javax.inject.Inject;

import net.danlew.android.joda.JodaTimeAndroid;

import nucleus.manager.PresenterManager;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public final class ConnectApplication extends Application {

    /**
     * Casts the application context, so it throws ClassCastException if the process's application
     * object is of another class.
     */
    public static ConnectApplication from(Context context) {
        return (ConnectApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initLeakCanary();
        PresenterManager.setInstance(new RefWatchingPresenterManager());

        // Keeps RxJava's default handling through super and also logs every error reaching the
        // plugin under the RxJava tag.
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                Timber.tag("RxJava").e(e, "RxJava Error");
            }
        });

        configureStrictMode();

        JodaTimeAndroid.init(this);

        //
        // Setup Dagger dependency injections
        //

        AppComponent.init(this);
        // Fills the @Inject fields declared below; lifecycleCallbacks, setupCompleted and both
        // activation checks stay null until this line runs.
        AppComponent.component().inject(this);

        //
        // Okhttp
        //

        URL.setURLStreamHandlerFactory(new OkUrlFactory(AppComponent.component().httpClient()));

        //
        // Application Lifecycle
        //

        for (ActivityLifecycleCallbacks lifeCycleCallback : lifecycleCallbacks) {
            // Registers every callback in the injected set, so adding a callback only needs a new
            // binding in the graph.
            registerActivityLifecycleCallbacks(lifeCycleCallback);
        }

        // Relies on the injected activation checks, so it has to stay after the inject call.
        initializeLocationServiceActivationManagers();

        //
        // Calligraphy
        //

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_name_tahoma))
                .setFontAttrId(R.attr.fontPath)
                .build());

        StethoInit.initStetho(this);
    }

    @Inject AppTracker appTracker;
    @Inject Set<ActivityLifecycleCallbacks> lifecycleCallbacks;
    @Inject BooleanPreference setupCompleted;
    @Inject BeaconActivationService.ActivateBeaconsCheck activateBeaconsCheck;
    @Inject GeofenceActivationService.ActivateGeofencesCheck activateGeofencesCheck;

    /**
     * Reads the preference on every call rather than caching, so a change is visible immediately.
     */
    public boolean isSetupCompleted() {
        return setupCompleted.get();
    }

    private void configureStrictMode() {
    }

    private void initLeakCanary() {
        // LeakCanary.install returns the watcher. RefWatch forwards both watch overloads to it, so
        // other code watches objects through RefWatch rather than LeakCanary directly.
        final RefWatcher leakCanaryRefWatcher = LeakCanary.install(this);
        RefWatch.setInstance(new RefWatch() {
            @Override
            public void watch(Object object) {
                leakCanaryRefWatcher.watch(object);
            }

            @Override
            public void watch(Object ref, String name) {
                leakCanaryRefWatcher.watch(ref, name);
            }
        });
    }

    /**
     * Each service first receives its check and this context. Then, if location monitoring is not
     * already active, it queues a monitoring request, which the method name indicates only happens
     * when that feature is enabled.
     */
    private void initializeLocationServiceActivationManagers() {
        BeaconActivationService.init(activateBeaconsCheck, this);
        GeofenceActivationService.init(activateGeofencesCheck, this);

        if (!BeaconActivationService.isLocationMonitoringActive(this)) {
            Timber.d("Requesting location monitoring for iBeacon listener activation.");
            BeaconActivationService.queueMonitorLocationRequestIfEnabled(this);
        } else {
            Timber.d("Location monitoring for iBeacon activation already active.");
        }

        if (!GeofenceActivationService.isLocationMonitoringActive(this)) {
            Timber.d("Requesting location monitoring for Geofence listener activation.");
            GeofenceActivationService.queueMonitorLocationRequestIfEnabled(this);
        } else {
            Timber.d("Location monitoring for Geofencing activation already active.");
        }
    }

}
