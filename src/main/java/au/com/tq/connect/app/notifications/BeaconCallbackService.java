/*
 * Runs ValteNor micro-location tracking for as long as this service object exists, with the one
 * callback field as the link between the SDK and the app. onCreate configures the SDK, starts it,
 * registers the callback and switches the SDK to background mode, and onDestroy undoes the
 * registration and start in reverse order. All SDK events arrive on the callback, and only the
 * micro-location update leads to any action beyond logging.
 */
package au.com.tq.connect.app.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import au.com.tq.connect.lib.module.ServiceProvider;

import com.valtenor.sdk.BCBeacon;
import com.valtenor.sdk.BCCategory;
import com.valtenor.sdk.BCMicroLocation;
import com.valtenor.sdk.BCMicroLocationManager;
import com.valtenor.sdk.BCMicroLocationManagerCallback;
import com.valtenor.sdk.BCSite;
import com.valtenor.sdk.ValteNorSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Started service that runs ValteNor micro-location updates for its whole lifetime. Updates begin
 * in onCreate and end in onDestroy, and any beacons seen are passed to NotificationService.
 */
public class BeaconCallbackService extends Service {
    /**
     * The same instance is passed to both startUpdatingMicroLocation and
     * stopUpdatingMicroLocation, so replacing it between onCreate and onDestroy would hand stop a
     * different object than start received.
     */
    BCMicroLocationManagerCallback callback = new BCMicroLocationManagerCallback() {
        @Override
        public void onDidEnterSite(BCSite bcSite) {
            Timber.d("onDidEnterSite");
        }

        @Override
        public void onDidExitSite(BCSite bcSite) {
            Timber.d("onDidExitSite");
        }

        @Override
        public void onDidUpdateNearbySites(List<BCSite> bcSites) {
            Timber.d("onDidUpdateNearbySites");
        }

        @Override
        public void onDidRangeBeaconsForSiteID(BCSite bcSite, List<BCBeacon> bcBeacons) {
            Timber.d("onDidRangeBeaconsForSiteID");
            // Ranging results are only logged: each beacon's name, then its category names, with a
            // null category array skipped.
            for (BCBeacon beacon : bcBeacons) {
                BCCategory[] categories = beacon.getCategories();
                Timber.d("Beacon %s", beacon.getName());
                if (categories != null) {
                    for (BCCategory category : categories) {
                        Timber.d("Category %s.", category.getName());
                    }
                }
            }
        }

        @Override
        public void onDidUpdateMicroLocation(List<BCMicroLocation> bcMicroLocations) {
            Timber.d("onDidUpdateMicroLocation");
            // Becomes true exactly when at least one beacon is added, so it always matches the
            // list being non-empty.
            boolean showNotifications = false;
            final ArrayList<BCBeacon> beacons = new ArrayList<>();
            BCMicroLocation ml = null;
            // Only one or two micro locations are handled; the last one is used
            if(bcMicroLocations.size()==1 || bcMicroLocations.size()==2)
            {
                ml = bcMicroLocations.get(bcMicroLocations.size() - 1);
            }

            // A list of size 2 uses index 1; with zero or three or more micro-locations ml stays
            // null, nothing is gathered and no service is started.
            if (ml != null) {
                // Beacons of every site are merged into one flat list; an exception inside one
                // site's loop is logged and the next site is still read, keeping beacons already
                // added from the failing site.
                for (List<BCBeacon> detectedBeacons : ml.getBeaconsForSiteID().values()) {
                    try {
                        for (BCBeacon beacon : detectedBeacons) {
                            Timber.d("Beacon: %s - %s", beacon.getName(), beacon.getBeaconID());
                            beacons.add(beacon);
                            showNotifications = true;
                        }
                    }catch(Exception ex)
                    {
                        Timber.e(ex, "Error getting beacons for site");
                    }
                }
            }
            if (showNotifications){

                // The application context is used so the start does not depend on the service's
                // own lifecycle.
                NotificationService.startServiceForBeaconIntent(getApplicationContext(), beacons);
            }

        }

        @Override
        public void didBeginVisitForBeaconsWithSerialNumbers(List<String> list) {
            Timber.d("didBeginVisitForBeaconsWithSerialNumbers");
        }

        @Override
        public void didEndVisitForBeaconsWithSerialNumbers(List<String> list) {
            Timber.d("didEndVisitForBeaconsWithSerialNumbers");
        }
    };
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // START_STICKY asks the system to recreate the service after killing it; all the setup
        // lives in onCreate, so nothing is needed per start command.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.d("Start Updating Micro Location");

        Map<String, String> options = new HashMap<>();
        options.put("BC_OPTION_CACHE_ALL_BEACONS_FOR_APP", "true");
        options.put("BC_OPTION_DISCOVER_BEACONS_NEARBY", "false");
        options.put("BC_OPTION_USE_LOCAL_STORAGE", "true");
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in an int before conversion to
        // text.
        options.put("BC_OPTION_CACHE_REFRESH_TIME_INTERVAL_IN_MILLISECONDS", String.valueOf(1000 * 60 * 60 * 24));
        options.put("BC_OPTION_API_BASE_URL", ServiceProvider.setting("valtenor.api_base"));

        // Options are applied before the SDK is started so that they are already in place when it
        // begins.
        ValteNorSDK.setOptions(options);

        ValteNorSDK.startPurringWithAppToken(
                getApplicationContext(),
                "YOUR_VALTENOR_APP_TOKEN");
        // Updates are registered only after the SDK has been started, and background mode is
        // entered last.
        BCMicroLocationManager.getInstance().startUpdatingMicroLocation(callback);
        ValteNorSDK.didEnterBackground();
    }

    @Override
    public void onDestroy(){

        super.onDestroy();
        Timber.d("Stop Updating Micro Location");

        // Teardown mirrors onCreate in reverse: the callback is unregistered first, then the SDK
        // is stopped.
        BCMicroLocationManager.getInstance().stopUpdatingMicroLocation(callback);
        ValteNorSDK.stopPurring();
    }
}
