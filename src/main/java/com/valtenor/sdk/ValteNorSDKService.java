/*
 * Runs the SDK's Android background service. onCreate publishes the service context, registers
 * four broadcast receivers and picks a BLE scanner by API level. onStartCommand finds an app token
 * in the intent, the configurator or shared preferences, then starts the location, beacon,
 * scanning, sensor and native components. Most state is static and guarded by its own lock object,
 * so static entry points such as didEnterForeground and didEnterBackground can be called before
 * the service exists. Those early calls are stored as pending flags and replayed once startup
 * succeeds. Registered callbacks hear about start, stop and foreground/background changes, and
 * onDestroy undoes startup and clears the service locator's instances.
 */
package com.valtenor.sdk;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

@TargetApi(18)
public class ValteNorSDKService extends Service {

    protected static final String TAG = "ValteNorSDKService";

    private final IBinder mValteNorSDKServiceBinder = new LocalBinder();
    /**
     * Set in onCreate and not cleared in this class. It stays null until the service is created,
     * and didEnterBackground and didEnterForeground test for that null to decide whether to defer.
     */
    private static Context mServiceContext;
    private static final Object mServiceContextLock = new Object();

    /**
     * Created lazily by getValteNorSDKServiceID. Because it is static, it keeps one value for the
     * life of the process; in this class it only appears in log messages.
     */
    private static UUID mValteNorSDKServiceID;
    private static final Object mValteNorSDKServiceIDLock = new Object();

    /**
     * Callbacks keyed by object ID. Keys are held weakly, so an entry can vanish once its key
     * string is no longer strongly referenced elsewhere.
     */
    private static WeakHashMap<String, IValteNorSDKServiceCallback> mValteNorSDKServiceCallbacks = new WeakHashMap<String, IValteNorSDKServiceCallback>();
    private static final Object mValteNorBLEScannerLock = new Object();

    private static BaseBLEScanner mValteNorBLEScanner;
    
    /**
     * True only after onStartCommand has finished its startup sequence. This class reads and
     * writes it only through isRunning and setIsRunning, under mIsRunningLock.
     */
    private  static Boolean mIsRunning = false;
    private static final Object mIsRunningLock = new Object();

    /**
     * Tied to the main looper, so anything posted here, such as the background callback, runs on
     * the main thread.
     */
    private static Handler mBroadcastHandler = new Handler(Looper.getMainLooper());

    private static Object mPendingEnteringOperationLock = new Object();

    /**
     * Filled in when a foreground or background call arrives before onCreate. Each setter clears
     * the other flag, so at most one is true, and onStartCommand replays it after a successful
     * start.
     */
    private static boolean mPendingEnteringForeground = false;
    private static boolean mPendingEnteringBackground = false;

    /**
     * Marks the scanner as backgrounded, refreshes its state, then calls onDidEnterBackground on
     * each callback. didEnterBackground posts it 10 s later, so a quick return to the foreground
     * can cancel it; onDestroy posts it with no delay.
     */
    private static Runnable mDidEnterBackgroundCallback = new Runnable() {
        @Override
        public void run() {
            if (getValteNorBLEScanner() != null) {
                getValteNorBLEScanner().setInBackground(true);
                getValteNorBLEScanner().refreshApplicationState();

                for (String objectID : getValteNorSDKServiceCallbacks().keySet()) {
                    IValteNorSDKServiceCallback serviceCallback = getValteNorSDKServiceCallbacks().get(objectID);
                    if (serviceCallback != null) {
                        serviceCallback.onDidEnterBackground();
                    }
                }
            }
        }
    };

    static {
        // loads the native valtenor_sdk library
        System.loadLibrary("valtenor_sdk");
    }

    /**
     * One forwarder is passed to whichever scanner onCreate builds, and it sends every scan event
     * to the beacon manager.
     */
    private final static ScannerCallbackForwarder mValteNorBLEScannerCallback = new ScannerCallbackForwarder();

    public static Context getServiceContext() {
        synchronized (mServiceContextLock) {
            return mServiceContext;
        }
    }

    public static UUID getValteNorSDKServiceID() {
        synchronized (mValteNorSDKServiceIDLock) {
            // The first call creates the ID, and every later call returns that same value.
            if (mValteNorSDKServiceID == null) {
                mValteNorSDKServiceID = UUID.randomUUID();
            }

            return mValteNorSDKServiceID;
        }
    }

    /**
     * Returns the shared map itself, so callers iterate over and modify the live instance.
     */
    private static WeakHashMap<String, IValteNorSDKServiceCallback> getValteNorSDKServiceCallbacks() {
        synchronized (mValteNorSDKServiceCallbacks) {
            return mValteNorSDKServiceCallbacks;
        }
    }

    public static BaseBLEScanner getValteNorBLEScanner() {
        synchronized (mValteNorBLEScannerLock) {
            return mValteNorBLEScanner;
        }
    }

    /**
     * Refreshes the beacon manager's cache for the site carried by the cache-site broadcast. If
     * the parcelable extra is missing, the broadcast is ignored.
     */
    private BroadcastReceiver didCacheSite = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BCSite site = intent.getParcelableExtra("ValteNorSDK_SITE");

            if (site != null) {
                ServiceLocator.Holder.INSTANCE.getBeaconManager().refreshSiteCache(site.getSiteID());
            }
        }
    };

    private BroadcastReceiver didRemoveCachedSite = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String siteID = intent.getStringExtra("ValteNorSDK_SITE_ID");

            // getStringExtra returns null when the extra is absent, and that value goes to
            // evictSiteBeacons as read.
            ServiceLocator.Holder.INSTANCE.getBeaconManager().evictSiteBeacons(siteID);
        }
    };

    private static Boolean isRunning() {
        synchronized (mIsRunningLock) {
            return mIsRunning;
        }
    }

    private static void setIsRunning(Boolean isRunning) {
        synchronized (mIsRunningLock) {
            mIsRunning = isRunning;
        }
    }

    /**
     * Lets in-process clients that bind through onBind reach this service instance directly.
     */
    public class LocalBinder extends Binder {
        public ValteNorSDKService getService() {
            return ValteNorSDKService.this;
        }
    }

    /**
     * Publishes the context before any receiver or scanner exists, so static helpers called later
     * see a non-null context.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        BCLog.Log.d(TAG, "ValteNorSDKService onCreate: " + getValteNorSDKServiceID());

        synchronized (mServiceContextLock) {
            mServiceContext = this;
        }

        registerReceiver(mScreenStatusReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(mNetworkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(didCacheSite, new IntentFilter("com.valtenor.sdk.ACTION_DID_CACHE_SITE"));
        registerReceiver(didRemoveCachedSite, new IntentFilter("com.valtenor.sdk.ACTION_DID_REMOVE_CACHED_SITE"));

        synchronized (mValteNorBLEScannerLock) {
            // API 21 and above gets the Lollipop scanner and API 18 to 20 the JellyBean one. Below
            // 18 no scanner is built, getValteNorBLEScanner() stays null, and every scanner call
            // in this class is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mValteNorBLEScanner = new LollipopBleScanner(mValteNorBLEScannerCallback);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mValteNorBLEScanner = new JellyBeanBLEScanner(mValteNorBLEScannerCallback);
            }
        }
    }

    /**
     * Can be delivered many times. The alarm wakeup check runs on every delivery, but the startup
     * sequence only runs while isRunning() is false. The result is START_STICKY once running, or
     * START_NOT_STICKY after stopSelf when no token is found.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        BCLog.Log.d(TAG, "ValteNorSDKService onStartCommand: " + getValteNorSDKServiceID());

        // Log the SDK version number
        Log.d("ValteNor", "ValteNor_SDK_Version:1.13.8");

        // Scanning restarts only when the wakeup extra is present and true; a missing extra reads
        // as false.
        if (intent != null && intent.hasExtra(BaseBLEScanner.alarmWakeupExtra) && intent.getBooleanExtra(BaseBLEScanner.alarmWakeupExtra, false)) {
            if (mValteNorBLEScanner != null) mValteNorBLEScanner.restartScanning();
        }

        if (isRunning()) {
            BCLog.Log.d(TAG, "ValteNorSDKService already running");
            return Service.START_STICKY;
        } else {
            ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
            SdkConfigurator sdkConfigurator = serviceLocator.getSettings();

            // Token order: a non-blank intent extra first, decrypted when the configurator says
            // tokens are encrypted. Next comes the configurator's own token, and last the
            // encrypted copy that startPurringWithAppToken saved in preferences.
            String appToken = "";

            if (intent != null && !BCAccountManagerHelper.isBlank(intent.getStringExtra("ValteNorSDK_APP_TOKEN"))) {
                BCLog.Log.d(TAG, "Retrieving app token from intent");
                appToken = intent.getStringExtra("ValteNorSDK_APP_TOKEN");

                if(sdkConfigurator.isEncryptedToken())
                    appToken = BCAccountManagerHelper.decryptString(appToken);
            } else {
                if (!BCAccountManagerHelper.isBlank(sdkConfigurator.getToken())) {
                    BCLog.Log.d(TAG, "Retrieving app token from configurator");
                    appToken = sdkConfigurator.getToken();
                } else {
                    BCLog.Log.d(TAG, "Retrieving app token from storage");

                    SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                    // A missing key gives an empty string, which is passed to decryptString; a
                    // blank result then leads to the stop branch below.
                    appToken = BCAccountManagerHelper.decryptString(sharedPref.getString("ValteNorSDK_APP_TOKEN", ""));
                }

                // Saved options are reapplied only on this path, a start without a token extra,
                // and only while the configurator is not yet configured.
                if(!sdkConfigurator.isConfigured())
                {
                    BCLog.Log.d(TAG, "Configure SDK with options");
                    configureValteNorSDKWithOptions();
                }
            }

            // Startup order: configure and save the token, reschedule saved local notifications,
            // start the subsystems, save the effective options, then notify callbacks and
            // broadcast the status.
            if(!BCAccountManagerHelper.isBlank(appToken)){
                startPurringWithAppToken(appToken);

                retrieveLocalNotifications();

                startRunning();

                saveValteNorSDKOptions();

                // Loops over a copy of the key set, so a callback that registers or unregisters
                // during notification does not invalidate the iteration.
                for (String objectID : new HashSet<String>(getValteNorSDKServiceCallbacks().keySet())) {
                    IValteNorSDKServiceCallback serviceCallback = getValteNorSDKServiceCallbacks().get(objectID);
                    if (serviceCallback != null) {
                        serviceCallback.onDidStartService();
                    }
                }

                Intent serviceBroadcastIntent = new Intent("com.valtenor.sdk.ACTION_DID_START_VALTENOR_SDK_SERVICE");
                Bundle extras = new Bundle();

                // The receiver gets the current SDK status as a serializable extra on the start
                // broadcast.
                extras.putSerializable("ValteNorSDK_STATUS", ValteNorSDK.getStatus());

                serviceBroadcastIntent.putExtras(extras);

                sendBroadcast(serviceBroadcastIntent);
                
                if (getValteNorBLEScanner() != null) {
                    BCLog.Log.d(TAG, "ValteNorSDKService running in " + (getValteNorBLEScanner().isInBackground() ? "background" : "foreground"));
                }

                // Set last, so isRunning() stays false for the whole startup sequence above.
                setIsRunning(true);
            } else {
                // With no usable token, the service stops itself and asks the system not to
                // recreate it.
                stopSelf();

                setIsRunning(false);

                BCLog.Log.e(TAG, "Valtenor App Token is null.");

                return Service.START_NOT_STICKY;
            }

            // Replays a transition that was requested before the context existed. The flag is
            // cleared before the call so the replay happens once, and because the context is now
            // set the call takes its normal branch instead of recording the flag again.
            synchronized (mPendingEnteringOperationLock) {
                if (mPendingEnteringForeground) {
                    mPendingEnteringForeground = false;

                    didEnterForeground();
                } else if (mPendingEnteringBackground) {
                    mPendingEnteringBackground = false;

                    didEnterBackground();
                }
            }

            return Service.START_STICKY;
        }
    }

    /**
     * Registering an objectID that is already present replaces its callback.
     */
    public static void registerValteNorSDKServiceCallback(String objectID, IValteNorSDKServiceCallback callback) {
        BCLog.Log.d(TAG, "registerValteNorSDKServiceCallback: " + objectID);
        getValteNorSDKServiceCallbacks().put(objectID, callback);
    }

    public static void unregisterValteNorSDKServiceCallback(String objectID) {
        BCLog.Log.d(TAG, "unregisterValteNorSDKServiceCallback: " + objectID);
        getValteNorSDKServiceCallbacks().remove(objectID);
    }

    /**
     * The four receivers from onCreate are always unregistered. Stopping subsystems, notifying
     * callbacks, clearing the locator and posting the background callback happen only if startup
     * completed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        BCLog.Log.d(TAG, "ValteNorSDKService onDestroy: " + getValteNorSDKServiceID());

        unregisterReceiver(mScreenStatusReceiver);
        unregisterReceiver(mNetworkStatusReceiver);
        unregisterReceiver(didCacheSite);
        unregisterReceiver(didRemoveCachedSite);

        if (isRunning()) {
            stopRunning();

            for (String objectID : getValteNorSDKServiceCallbacks().keySet()) {
                IValteNorSDKServiceCallback serviceCallback = getValteNorSDKServiceCallbacks().get(objectID);
                if (serviceCallback != null) {
                    serviceCallback.onDidStopService();
                }
            }

            ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
            // Empties the locator's instance map under the map's own lock, discarding the
            // instances it held.
            synchronized (serviceLocator.instances) {
                serviceLocator.instances.clear();
            }
            setIsRunning(false);

            // Posted with no delay, so after a stop the scanner is flagged as backgrounded and
            // callbacks get onDidEnterBackground.
            mBroadcastHandler.postDelayed(mDidEnterBackgroundCallback, 0);
        }
    }

    /**
     * Before onCreate, this only records a pending background transition and cancels any pending
     * foreground one. After onCreate, it schedules the background callback 10 000 ms later, but
     * only when there is a scanner and the service is running.
     */
    public static void didEnterBackground() {
        if (getServiceContext() == null) {
            synchronized (mPendingEnteringOperationLock) {
                mPendingEnteringBackground = true;
                mPendingEnteringForeground = false;
            }
        } else {
            BCLog.Log.d(TAG, "didEnterBackground");

            if (getValteNorBLEScanner() != null && isRunning()) {
                mBroadcastHandler.postDelayed(mDidEnterBackgroundCallback, 10000);
            }
        }
    }

    public static void didEnterForeground() {
        if (getServiceContext() == null) {
            synchronized (mPendingEnteringOperationLock) {
                mPendingEnteringForeground = true;
                mPendingEnteringBackground = false;
            }
        } else {
            // Any delayed background callback is cancelled first. For example, going to the
            // background at t=0 and back at t=4 s means the scanner is never marked as
            // backgrounded.
            mBroadcastHandler.removeCallbacks(mDidEnterBackgroundCallback);

            if (isRunning()) {
                BCLog.Log.d(TAG, "didEnterForeground");

                if (getValteNorBLEScanner() != null) {
                    // Beacon regions are restored only when the scanner really was in the
                    // background; state is refreshed and callbacks are notified either way.
                    if (getValteNorBLEScanner().isInBackground()) {
                        ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
                        serviceLocator.getBeaconRegionManager().restoreBeaconRegions();
                        getValteNorBLEScanner().setInBackground(false);

                    }

                    getValteNorBLEScanner().refreshApplicationState();

                    for (String objectID : getValteNorSDKServiceCallbacks().keySet()) {
                        IValteNorSDKServiceCallback serviceCallback = getValteNorSDKServiceCallbacks().get(objectID);
                        if (serviceCallback != null) {
                            serviceCallback.onDidEnterForeground();
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the scanner's count of sites the device is inside; without a scanner, entries are not
     * counted.
     */
    public static void didEnterSite() {
        if (getValteNorBLEScanner() != null) {
            getValteNorBLEScanner().incrementSitesInside();
        }
    }

    /**
     * The matching decrement for didEnterSite; it is also skipped when there is no scanner.
     */
    public static void didExitSite() {
        if (getValteNorBLEScanner() != null) {
            getValteNorBLEScanner().decrementSitesInside();
        }
    }

    public static void refreshApplicationState() {
        if (getValteNorBLEScanner() != null) {
            getValteNorBLEScanner().refreshApplicationState();
        }
    }

    /**
     * Native counterparts, called as the last step of startRunning and stopRunning.
     */
    private native void nativeStartRunning();
    private native void nativeStopRunning();

    /**
     * ScannerCallbackForwarder calls this with advertisement data and the region array. The result
     * is cast to a Map, and null means there is nothing to process.
     */
    static native Object nativeMagic(Object event, Object regions);

    private final BroadcastReceiver mScreenStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only ACTION_SCREEN_ON is registered for this receiver; when the screen turns on, it
            // asks for fresh site state.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                BCLog.Log.d(TAG, "Screen turned on");

                BCMicroLocationManager.getInstance().requestStateForSites();
            }
        }
    };

    private final BroadcastReceiver mNetworkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Runs on every connectivity change, but only when a network is connected does it
            // flush stored visits and ask for site state again.
            if (BCAccountManagerHelper.isNetworkConnected(getServiceContext())) {
                ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
                serviceLocator.getSensorManager().flushVisits();

                BCMicroLocationManager.getInstance().requestStateForSites();
            }
        }
    };

    /**
     * If the SDK is not configured, a non-blank token goes to verifyAndConfigure and a blank one
     * to configureSdk. If it is already configured, the token simply replaces the configurator's.
     * In every case the token is encrypted and written with commit, which is synchronous, so the
     * storage fallback in onStartCommand finds it on the next start.
     */
    private void startPurringWithAppToken(String appToken) {
        ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
        SdkConfigurator sdkConfigurator = serviceLocator.getSettings();

        BCLog.Log.d(TAG, "startPurringWithAppToken");
        BCLog.Log.d(TAG, "isConfigured " + sdkConfigurator.isConfigured());

        if (!sdkConfigurator.isConfigured()) {
            if(!BCAccountManagerHelper.isBlank(appToken))
            {
                sdkConfigurator.verifyAndConfigure(appToken);
            }
            else {
                sdkConfigurator.configureSdk();
            }
        } else {
            sdkConfigurator.setToken(appToken);
        }

        String encryptedToken = BCAccountManagerHelper.encryptString(appToken);

        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        sharedPref.edit().putString("ValteNorSDK_APP_TOKEN", encryptedToken).commit();
    }

    private void startRunning() {
        ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
        SdkConfigurator sdkConfigurator = serviceLocator.getSettings();

        // Starts nothing unless the configurator holds a non-blank token and reports that it is
        // configured.
        if (!BCAccountManagerHelper.isBlank(sdkConfigurator.getToken()) && sdkConfigurator.isConfigured()) {
            serviceLocator.getLocationProvider().start(getServiceContext());

            BCBeaconManager bcBeaconManager = serviceLocator.getBeaconManager();
            // The command thread starts before scanning and beacon discovery, which follow it.
            bcBeaconManager.startCommandThread();

            if (getValteNorBLEScanner() != null) {
                getValteNorBLEScanner().startScanning();
            }

            bcBeaconManager.startDiscoveringBeacons();

            // The same two startup options are checked again in stopRunning to decide which
            // monitoring to stop.
            if (sdkConfigurator.isMonitorValteNorRegionOnStartup()) {
                bcBeaconManager.startMonitoringDefaultRegion();
            }

            if (sdkConfigurator.isMonitorAllRegionsOnStartup()) {
                bcBeaconManager.startMonitoringRegions();
            }

            serviceLocator.getMonitor().startProcessingOperationQueues();

            serviceLocator.getSensorManager().start();

            serviceLocator.getBeaconRegionManager().restoreBeaconRegions();

            nativeStartRunning();
        }
    }

    /**
     * Undoes startRunning in roughly reverse order without checking the token or configuration. It
     * also stops micro-location updates and cancels all local notifications, and stops the native
     * side last.
     */
    private void stopRunning() {
        ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;

        BCBeaconManager bcBeaconManager = serviceLocator.getBeaconManager();
        bcBeaconManager.stopCommandThread();

        if (getValteNorBLEScanner() != null) {
            getValteNorBLEScanner().stopScanning();
        }

        SdkConfigurator sdkConfigurator = serviceLocator.getSettings();

        bcBeaconManager.stopDiscoveringBeacons();

        if (sdkConfigurator.isMonitorValteNorRegionOnStartup()) {
            bcBeaconManager.stopMonitoringDefaultRegion();
        }

        if (sdkConfigurator.isMonitorAllRegionsOnStartup()) {
            bcBeaconManager.stopMonitoringRegions();
        }

        serviceLocator.getMonitor().stopProcessingOperationQueues();

        serviceLocator.getSensorManager().stop();

        serviceLocator.getLocationProvider().stop();

        BCMicroLocationManager.getInstance().stopUpdatingMicroLocation(null);
        BCLocalNotificationManager.getInstance().cancelAllLocalNotifications();

        nativeStopRunning();
    }

    /**
     * Rebuilds notifications saved as per-ID preference keys, merges them into the manager's
     * scheduled list, then cancels everything and schedules the merged list again. For example,
     * the ID set {"7"} reads keys such as BCLocalNotification_7_FireAfter, and a missing or 0
     * FireAfter sets no date.
     */
    private void retrieveLocalNotifications() {
        BCLog.Log.d(TAG, "retrieveLocalNotifications");

        List<BCLocalNotification> localNotifications = BCLocalNotificationManager.getInstance().getScheduledLocalNotifications();

        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Set<String> localNotificationsSet = sharedPref.getStringSet("BCLocalNotification_LocalNotificationsSet", new HashSet<String>());

        for (String localNotificationIDString : localNotificationsSet) {
            // Stored IDs must be integer strings; Integer.parseInt throws NumberFormatException
            // for any other entry.
            BCLocalNotification localNotification = new BCLocalNotification(Integer.parseInt(localNotificationIDString));

            String fireInSiteID = sharedPref.getString(String.format("BCLocalNotification_%s_FireInSiteID", localNotificationIDString), "");
            String fireInSiteName = sharedPref.getString(String.format("BCLocalNotification_%s_FireInSiteName", localNotificationIDString), "");

            // A site is attached if either its ID or its name was stored. An existing fire-in site
            // on the notification is updated rather than replaced.
            if (!BCAccountManagerHelper.isBlank(fireInSiteID) || !BCAccountManagerHelper.isBlank(fireInSiteName)) {
                BCSite fireInSite = localNotification.getFireInSite();

                if (fireInSite == null) {
                    fireInSite = new BCSite();
                }

                if (!BCAccountManagerHelper.isBlank(fireInSiteID))
                    fireInSite.setSiteID(fireInSiteID);
                if (!BCAccountManagerHelper.isBlank(fireInSiteName))
                    fireInSite.setName(fireInSiteName);

                localNotification.setFireInSite(fireInSite);
            }

            long fireAfter = sharedPref.getLong(String.format("BCLocalNotification_%s_FireAfter", localNotificationIDString), 0);

            if (fireAfter > 0) {
                localNotification.setFireAfter(new Date(fireAfter));
            }

            Set<String> fireInCategories = sharedPref.getStringSet(String.format("BCLocalNotification_%s_FireInCategories", localNotificationIDString), new HashSet<String>());

            List<BCCategory> categories = new ArrayList<BCCategory>();

            for (String category : fireInCategories) {
                BCCategory bcCategory = new BCCategory();
                bcCategory.setName(category);
                categories.add(bcCategory);
            }

            if (categories.size() > 0) {
                localNotification.setFireInCategories(categories);
            }

            String fireInProximity = sharedPref.getString(String.format("BCLocalNotification_%s_FireInProximity", localNotificationIDString), "");
            if (!BCAccountManagerHelper.isBlank(fireInProximity)) {
                // valueOf needs the stored text to match a BCProximity constant name exactly; any
                // other text throws IllegalArgumentException.
                localNotification.setFireInProximity(BCBeacon.BCProximity.valueOf(fireInProximity));
            }

            String alertContentTitle = sharedPref.getString(String.format("BCLocalNotification_%s_AlertContentTitle", localNotificationIDString), "");
            if (!BCAccountManagerHelper.isBlank(alertContentTitle)) {
                localNotification.setAlertContentTitle(alertContentTitle);
            }

            String alertContentText = sharedPref.getString(String.format("BCLocalNotification_%s_AlertContentText", localNotificationIDString), "");
            if (!BCAccountManagerHelper.isBlank(alertContentText)) {
                localNotification.setAlertContentText(alertContentText);
            }

            String alertSmallIcon = sharedPref.getString(String.format("BCLocalNotification_%s_AlertSmallIcon", localNotificationIDString), "");
            if (!BCAccountManagerHelper.isBlank(alertSmallIcon)) {
                // The small icon is stored as the decimal string of a resource ID.
                localNotification.setAlertSmallIcon(Integer.parseInt(alertSmallIcon));
            }

            String alertSound = sharedPref.getString(String.format("BCLocalNotification_%s_AlertSound", localNotificationIDString), "");
            if (!BCAccountManagerHelper.isBlank(alertSound)) {
                localNotification.setAlertSound(Uri.parse(alertSound));
            }

            String contentIntentClassName = sharedPref.getString(String.format("BCLocalNotification_%s_ContentIntentClassName", localNotificationIDString), "");
            if (!BCAccountManagerHelper.isBlank(contentIntentClassName)) {
                try {
                    // If the class cannot be found, the error is logged and the notification keeps
                    // no content intent.
                    localNotification.setContentIntent(new Intent(getServiceContext(), Class.forName(contentIntentClassName)));
                } catch (ClassNotFoundException e) {
                    BCLog.Log.e(TAG, e.toString());
                }
            }

            // A notification already in the list, as judged by equals, is not added a second time.
            if (!localNotifications.contains(localNotification)) {
                localNotifications.add(localNotification);
            }

            BCLog.Log.d(TAG, "retrieved localNotification " + localNotificationIDString);
        }

        // Cancelling first clears the existing schedules before every merged notification is
        // scheduled again.
        BCLocalNotificationManager.getInstance().cancelAllLocalNotifications();

        for (BCLocalNotification result : localNotifications) {
            BCLocalNotificationManager.getInstance().scheduleLocalNotification(result, false);
        }
    }

    /**
     * Reads each option string that saveValteNorSDKOptions wrote and passes only the non-blank
     * ones to the configurator. Options that were never saved are left out of the map.
     */
    private void configureValteNorSDKWithOptions() {
        Map<String, String> options = new HashMap<String, String>();

        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        String bcOptionStage = sharedPref.getString("BC_OPTION_USE_STAGE_API", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionStage))
            options.put("BC_OPTION_USE_STAGE_API", bcOptionStage);

        String bcOptionVisits = sharedPref.getString("BC_OPTION_BEACON_VISIT_TRACKING_ENABLED", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionVisits))
            options.put("BC_OPTION_BEACON_VISIT_TRACKING_ENABLED", bcOptionVisits);

        String bcOptionRegion = sharedPref.getString("BC_OPTION_MONITOR_BLUE_CATS_REGION_ON_STARTUP", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionRegion))
            options.put("BC_OPTION_MONITOR_BLUE_CATS_REGION_ON_STARTUP", bcOptionRegion);

        String bcOptionRegions = sharedPref.getString("BC_OPTION_MONITOR_ALL_AVAILABLE_REGIONS_ON_STARTUP", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionRegions))
            options.put("BC_OPTION_MONITOR_ALL_AVAILABLE_REGIONS_ON_STARTUP", bcOptionRegions);

        String bcOptionSourceBeacons = sharedPref.getString("BC_OPTION_CROWD_SOURCE_BEACON_UPDATES", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionSourceBeacons))
            options.put("BC_OPTION_CROWD_SOURCE_BEACON_UPDATES", bcOptionSourceBeacons);

        String bcOptionLocalStorage = sharedPref.getString("BC_OPTION_USE_LOCAL_STORAGE", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionLocalStorage))
            options.put("BC_OPTION_USE_LOCAL_STORAGE", bcOptionLocalStorage);

        String bcOptionCacheBeacons = sharedPref.getString("BC_OPTION_CACHE_ALL_BEACONS_FOR_APP", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionCacheBeacons))
            options.put("BC_OPTION_CACHE_ALL_BEACONS_FOR_APP", bcOptionCacheBeacons);

        String bcOptionNearbyBeacons = sharedPref.getString("BC_OPTION_DISCOVER_BEACONS_NEARBY", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionNearbyBeacons))
            options.put("BC_OPTION_DISCOVER_BEACONS_NEARBY", bcOptionNearbyBeacons);

        String bcOptionCacheInterval = sharedPref.getString("BC_OPTION_CACHE_REFRESH_TIME_INTERVAL_IN_MILLISECONDS", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionCacheInterval))
            options.put("BC_OPTION_CACHE_REFRESH_TIME_INTERVAL_IN_MILLISECONDS", bcOptionCacheInterval);

        String bcOptionRssiSmoothing = sharedPref.getString("BC_OPTION_USE_RSSI_SMOOTHING", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionRssiSmoothing))
            options.put("BC_OPTION_USE_RSSI_SMOOTHING", bcOptionRssiSmoothing);

        String bcOptionSleepWakeupInterval = sharedPref.getString("BC_OPTION_DEEP_SLEEP_WAKEUP_TIME_INTERVAL_IN_MINUTES", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionSleepWakeupInterval))
            options.put("BC_OPTION_DEEP_SLEEP_WAKEUP_TIME_INTERVAL_IN_MINUTES", bcOptionSleepWakeupInterval);

        String bcOptionSiteCacheDistance = sharedPref.getString("BC_OPTION_CACHE_SITES_NEARBY_BY_LOCATION", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionSiteCacheDistance))
            options.put("BC_OPTION_CACHE_SITES_NEARBY_BY_LOCATION", bcOptionSiteCacheDistance);

        String bcOptionApiBaseUrl = sharedPref.getString("BC_OPTION_API_BASE_URL", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionApiBaseUrl))
            options.put("BC_OPTION_API_BASE_URL", bcOptionApiBaseUrl);

        String bcOptionEncryptedToken = sharedPref.getString("BC_OPTION_ENCRYPTED_TOKEN", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionEncryptedToken))
            options.put("BC_OPTION_ENCRYPTED_TOKEN", bcOptionEncryptedToken);

        String bcOptionScanTime = sharedPref.getString("BC_OPTION_SCAN_TIME", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionScanTime))
            options.put("BC_OPTION_SCAN_TIME", bcOptionScanTime);

        String bcOptionHighFrequencyInterval = sharedPref.getString("BC_OPTION_TIME_BETWEEN_SCANS_HIGH_FREQUENCY", "");
        if (!BCAccountManagerHelper.isBlank(bcOptionHighFrequencyInterval))
            options.put("BC_OPTION_TIME_BETWEEN_SCANS_HIGH_FREQUENCY", bcOptionHighFrequencyInterval);


        BCLog.Log.d(TAG, "configureValteNorSDKWithOptions");

        for (String key : options.keySet()) {
            BCLog.Log.d(TAG, key + ": " + options.get(key));
        }

        ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
        // The configurator applies only the keys present in the map.
        serviceLocator.getSettings().putOptions(options);
    }

    /**
     * Writes the configurator's effective values back as strings under the keys that
     * configureValteNorSDKWithOptions reads, so a restart without a token extra restores them.
     * Booleans are written as "true" or "false".
     */
    private void saveValteNorSDKOptions() {
        BCLog.Log.d(TAG, "saveValteNorSDKOptions");

        SdkConfigurator sdkConfigurator = ServiceLocator.Holder.INSTANCE.getSettings();

        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString("BC_OPTION_USE_STAGE_API", String.valueOf(sdkConfigurator.isStageApiEnabled()));
        editor.putString("BC_OPTION_BEACON_VISIT_TRACKING_ENABLED", String.valueOf(sdkConfigurator.isBeaconVisitTrackingEnabled()));
        editor.putString("BC_OPTION_MONITOR_BLUE_CATS_REGION_ON_STARTUP", String.valueOf(sdkConfigurator.isMonitorValteNorRegionOnStartup()));
        editor.putString("BC_OPTION_MONITOR_ALL_AVAILABLE_REGIONS_ON_STARTUP", String.valueOf(sdkConfigurator.isMonitorAllRegionsOnStartup()));
        editor.putString("BC_OPTION_CROWD_SOURCE_BEACON_UPDATES", String.valueOf(sdkConfigurator.isCrowdSourceBeaconUpdates()));
        editor.putString("BC_OPTION_USE_LOCAL_STORAGE", String.valueOf(sdkConfigurator.isUseLocalStorage()));
        editor.putString("BC_OPTION_CACHE_ALL_BEACONS_FOR_APP", String.valueOf(sdkConfigurator.isCacheAllBeaconsForApp()));
        editor.putString("BC_OPTION_DISCOVER_BEACONS_NEARBY", String.valueOf(sdkConfigurator.isDiscoverBeaconsNearby()));
        editor.putString("BC_OPTION_CACHE_REFRESH_TIME_INTERVAL_IN_MILLISECONDS", String.valueOf(sdkConfigurator.getCacheRefreshIntervalMillis()));
        editor.putString("BC_OPTION_USE_RSSI_SMOOTHING", String.valueOf(sdkConfigurator.isUseRssiSmoothing()));
        editor.putString("BC_OPTION_DEEP_SLEEP_WAKEUP_TIME_INTERVAL_IN_MINUTES", String.valueOf(sdkConfigurator.getDeepSleepWakeupIntervalMinutes()));
        editor.putString("BC_OPTION_CACHE_SITES_NEARBY_BY_LOCATION", String.valueOf(sdkConfigurator.isCacheSitesNearbyByLocation()));
        // Written as returned, without String.valueOf. Passing null to putString removes the key,
        // so the next configure reads it as blank and skips it.
        editor.putString("BC_OPTION_API_BASE_URL", sdkConfigurator.getApiBaseUrl());
        editor.putString("BC_OPTION_ENCRYPTED_TOKEN", String.valueOf(sdkConfigurator.isEncryptedToken()));
        // 3000 ms and 700 ms are the arguments passed to these two getters.
        editor.putString("BC_OPTION_SCAN_TIME", String.valueOf(sdkConfigurator.getScanTimeMillis(3000l)));
        editor.putString("BC_OPTION_TIME_BETWEEN_SCANS_HIGH_FREQUENCY", String.valueOf(sdkConfigurator.getTimeBetweenScansHighFrequencyMillis(700l)));

        // commit writes synchronously, so the values are on disk before onStartCommand sets the
        // running flag.
        editor.commit();
    }

    /**
     * Returns the token as startPurringWithAppToken stored it, which is encryptString's output, or
     * null if none was saved. It calls methods on the service context, so onCreate must have run
     * first.
     */
    public static String getToken(){
        return ValteNorSDKService
                .getServiceContext()
                .getSharedPreferences(ValteNorSDKService.getServiceContext().getPackageName(), Context.MODE_PRIVATE)
                .getString("ValteNorSDK_APP_TOKEN", null);
    }

    /**
     * Always returns the same LocalBinder, whose getService gives callers this instance.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return mValteNorSDKServiceBinder;
    }

}
