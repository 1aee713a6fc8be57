/*
 * Keeps the app's scheduled local notifications in an in-memory map keyed by notification ID,
 * mirrors each one into the app's private shared preferences, and picks which one to fire when
 * beacons are ranged at a site. The constructor hands a LocalNotificationSiteHandler to the site
 * manager. That handler calls findFirstLocalNotificationForBeacons, posts the result, notifies the
 * callbacks registered for that ID, and then cancels it through cancelLocalNotification, which
 * drops it from both the map and storage. Writes to storage need the SDK service context, so
 * scheduling before the service starts defers the write to the service-start callback, which then
 * saves the whole map at once.
 */
package com.valtenor.sdk;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local Notification Manager allows to schedule, store and unschedule local notifications.
 * Local notifications can be scheduled using {@link BCLocalNotificationManager#scheduleLocalNotification(BCLocalNotification)}
 * <p/>
 */

public class BCLocalNotificationManager {

    private static final String TAG = "BCLocalNotificationManager";
    /**
     * Shared by all instances. It stays null until the first registerForBackgroundNotifications
     * call, then holds one notification ID and Notification pair per context; a later registration
     * for the same context replaces the earlier one.
     */
    private static Map<Context, Map.Entry<Integer, Notification>> mApplicationNotifications;
    /**
     * Holds at most one callback per notification ID. A WeakHashMap drops an entry once its key is
     * no longer strongly reachable, which is why the key set below exists. This map object is also
     * the lock used here and by LocalNotificationSiteHandler when firing.
     */
    WeakHashMap<Integer, BCLocalNotificationManagerCallback> mLocalNotificationManagerCallbacks;
    // Holds the key objects of mLocalNotificationManagerCallbacks strongly; guarded by the same lock.
    private final Set<Integer> mLocalNotificationManagerCallbackKeys = new HashSet<>();
    /**
     * Registered with the SDK service only when a notification asks to be stored before the
     * service has a context. Only onDidStartService acts: it saves every notification then in the
     * map, so notifications scheduled earlier without storage requested are written too.
     */
    private final IValteNorSDKServiceCallback mValteNorSDKServiceCallback = new IValteNorSDKServiceCallback() {
        @Override
        public void onDidStartService() {
            BCLog.Log.d(TAG, "onDidStartService");
            if (mLocalNotifications != null) {
                saveLocalNotificationsToStorage(new ArrayList<>(mLocalNotifications.values()));
            }
        }

        @Override
        public void onDidStopService() {
        }

        @Override
        public void onDidEnterBackground() {
        }

        @Override
        public void onDidEnterForeground() {
        }

        @Override
        public void onDidEnterASite() {
        }

        @Override
        public void onDidExitAllSites() {
        }

        @Override
        public void onScanStart(String scanID, long time) {
        }

        @Override
        public void onScanStop(String scanID, long time) {
        }

        @Override
        public void onScanResult(String scanResult) {
        }

        @Override
        public void onDidFailWithError(BCError error) {
        }
    };
    /**
     * Passed to the site manager by the constructor; it keeps a reference back to this manager to
     * look up, fire and cancel notifications.
     */
    private LocalNotificationSiteHandler mLocalNotificationManagerCallback = new LocalNotificationSiteHandler(this);
    /**
     * Maps ID to notification. It is a ConcurrentHashMap, so iteration order is unspecified and
     * reads may run while another thread schedules or cancels.
     */
    private Map<Integer, BCLocalNotification> mLocalNotifications;
    private BCSiteManager mSiteManager;

    /**
     * Instances come from getInstance, which always returns the same one, or from newInstance,
     * which builds a fresh one on each call. Each construction fetches the site manager from
     * ServiceLocator and installs its own handler on it.
     */
    private BCLocalNotificationManager() {
        mLocalNotificationManagerCallbacks = new WeakHashMap<>();
        mLocalNotifications = new ConcurrentHashMap<>();

        mSiteManager = ServiceLocator.Holder.INSTANCE.getSiteManager();
        mSiteManager.setLocalNotificationListener(mLocalNotificationManagerCallback);
    }

    /**
     * Get Instance of the Local Notification Manager to Register Local Notification Manager Callback and schedule local notification
     * {@link #registerLocalNotificationManagerCallback(int, BCLocalNotificationManagerCallback)}
     * {@link #scheduleLocalNotification(BCLocalNotification)}
     *
     * @return Instance
     */
    public static BCLocalNotificationManager getInstance() {
        // SingletonHolder is initialised on first access, so the shared instance is created
        // lazily, and JVM class initialisation guarantees it is built only once.
        return SingletonHolder.INSTANCE;
    }

    public static BCLocalNotificationManager newInstance() {
        return new BCLocalNotificationManager();
    }

    public static Map<Context, Map.Entry<Integer, Notification>> getApplicationNotifications() {
        return mApplicationNotifications;
    }

    /**
     * Register call back listener for local notifications once they are fired
     *
     * @param notificationID                  which matches the fired local notification id
     * @param localNotificationManagerCallback to register.
     */

    public void registerLocalNotificationManagerCallback(int notificationID, BCLocalNotificationManagerCallback localNotificationManagerCallback) {
        // A null callback is ignored rather than stored.
        if (localNotificationManagerCallback != null) {
            synchronized (mLocalNotificationManagerCallbacks) {
                Integer key = notificationID;
                // Removing first matters: WeakHashMap.put and HashSet.add keep the existing key
                // object when an equal key is already present. Without the removals, the map could
                // hold an older Integer while the set holds another, and the entry would vanish
                // once that older key was collected. After remove and add, map and set share one
                // key object, which keeps the entry alive until removeValteNorSDKCallback runs.
                mLocalNotificationManagerCallbacks.remove(key);
                mLocalNotificationManagerCallbackKeys.remove(key);
                mLocalNotificationManagerCallbackKeys.add(key);
                mLocalNotificationManagerCallbacks.put(key, localNotificationManagerCallback);
            }
        }
    }

    /**
     * Drops the callback for this ID from both the map and the strong key set. The int is boxed to
     * an Integer, and an ID with no callback is a no-op.
     */
    public void removeValteNorSDKCallback(int notificationID) {
        synchronized (mLocalNotificationManagerCallbacks) {
            mLocalNotificationManagerCallbacks.remove(notificationID);
            mLocalNotificationManagerCallbackKeys.remove(notificationID);
        }
    }

    /**
     * methods you can use to schedule local notifications on your device. A scheduled local notification remains active until it fires or is canceled
     */

    public void scheduleLocalNotification(BCLocalNotification localNotification) {
        // Scheduling without the flag is the same as asking for the notification to be stored.
        scheduleLocalNotification(localNotification, true);
    }


    public void scheduleLocalNotification(BCLocalNotification localNotification, boolean storeLocalNotificationToPreferences) {
        BCLog.Log.d(TAG, "scheduleLocalNotification");

        // A missing fire-after time defaults to the moment of scheduling, so a FireAfter value is
        // always written when the notification is stored.
        if (localNotification.getFireAfter() == null) {
            localNotification.setFireAfter(new Date());
        }

        // Keyed by ID, so scheduling a second notification with the same ID replaces the first in
        // memory, and the later save overwrites the stored fields it has.
        mLocalNotifications.put(localNotification.getID(), localNotification);

        if (storeLocalNotificationToPreferences) {
            // Without a service context there are no SharedPreferences to write to. Registering
            // the callback under this class's name defers the save to onDidStartService, which
            // then stores the whole map, not just this notification.
            if (ValteNorSDKService.getServiceContext() == null) {
                BCLog.Log.d(TAG, "waiting for valtenor sdk service to start");
                ValteNorSDKService.registerValteNorSDKServiceCallback(this.getClass().getName(), mValteNorSDKServiceCallback);
            } else {
                List<BCLocalNotification> localNotifications = new ArrayList<>();
                localNotifications.add(localNotification);
                saveLocalNotificationsToStorage(localNotifications);
            }
        }
    }


    /**
     * used to cancel a scheduled local notification.
     *
     * @param localNotificationId to cancel
     */
    public void cancelLocalNotification(int localNotificationId) {
        BCLog.Log.d(TAG, "cancelLocalNotification");

        // Unknown IDs are ignored. Storage is cleared before the map entry is removed. If the
        // service has no context, storage is left untouched, but the notification still leaves the
        // map.
        if (mLocalNotifications.containsKey(localNotificationId)) {
            BCLocalNotification canceledNotification = mLocalNotifications.get(localNotificationId);
            removeLocalNotificationFromStorage(canceledNotification);
            mLocalNotifications.remove(localNotificationId);
        }
    }

    /**
     * used to cancel all scheduled local notifications.
     */
    public void cancelAllLocalNotifications() {
        BCLog.Log.d(TAG, "cancelAllLocalNotifications");

        // Each notification is removed from preferences on its own, each with its own commit,
        // before the map is cleared in one step.
        for (BCLocalNotification localNotification : mLocalNotifications.values()) {
            removeLocalNotificationFromStorage(localNotification);
        }

        mLocalNotifications.clear();
    }

    /**
     * Retrieves a list of scheduled local notifications.
     *
     * @return List of current scheduled local notifications.
     */
    public List<BCLocalNotification> getScheduledLocalNotifications() {
        // Returns a snapshot copy, so callers can change the list without affecting the scheduled
        // set.
        return new ArrayList<>(mLocalNotifications.values());
    }

    /**
     * to provide background notification to notify users when the application is running in background
     *
     * @param applicationContext to retrieve the application context reference
     * @param notificationId     to uniquely identify the instance of notification.
     * @param notification       to notify to the user.
     */
    public static void registerForBackgroundNotifications(Context applicationContext, int notificationId, Notification notification) {
        if (mApplicationNotifications == null) {
            mApplicationNotifications = new ConcurrentHashMap<>();
        }

        Map.Entry<Integer, Notification> applicationEntry = new AbstractMap.SimpleEntry<>(notificationId, notification);
        mApplicationNotifications.put(applicationContext, applicationEntry);
    }

    /**
     * to remove notification which are being notified to user from service while application is running in background
     *
     * @param applicationContext context the notification was registered for
     */
    public static void removeBackgroundNotification(Context applicationContext) {
        if (mApplicationNotifications != null) {
            mApplicationNotifications.remove(applicationContext);
        }
    }

    /**
     * Writes each notification's fields under keys of the form BCLocalNotification_<id>_<field>,
     * into preferences named after the package; for example, ID 42 gives
     * BCLocalNotification_42_FireAfter. It also adds each ID as a string to the shared ID set.
     * Only non-null fields are written, so a key left from an earlier save of the same ID keeps
     * its old value. The service context must be non-null, since it is dereferenced without a
     * check.
     */
    private void saveLocalNotificationsToStorage(List<BCLocalNotification> localNotifications) {
        BCLog.Log.d(TAG, "storeLocalNotifications");
        String preferencesName = ValteNorSDKService.getServiceContext().getPackageName();
        SharedPreferences preferences = ValteNorSDKService.getServiceContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // copy, the set returned by the preferences must not be modified
        Set<String> notificationIDSet = new HashSet<>(preferences.getStringSet("BCLocalNotification_LocalNotificationsSet", new HashSet<String>()));
        for (BCLocalNotification localNotification : localNotifications) {
            String localNotificationID = String.valueOf(localNotification.getID());
            notificationIDSet.add(localNotificationID);

            if (localNotification.getFireInSite() != null) {
                // Only the site's ID and name are kept, not the site object.
                editor.putString(String.format("BCLocalNotification_%s_FireInSiteID", localNotificationID), localNotification.getFireInSite().getSiteID());
                editor.putString(String.format("BCLocalNotification_%s_FireInSiteName", localNotificationID), localNotification.getFireInSite().getName());
            }

            if (localNotification.getFireAfter() != null) {
                // Stored as epoch milliseconds from Date.getTime().
                editor.putLong(String.format("BCLocalNotification_%s_FireAfter", localNotificationID), localNotification.getFireAfter().getTime());
            }

            if (localNotification.getFireInCategories() != null) {

                // Categories are reduced to their names, so two categories with the same name
                // collapse into one entry of the set.
                Set<String> fireInCategoryNames = new HashSet<>();

                for (BCCategory category : localNotification.getFireInCategories()) {
                    fireInCategoryNames.add(category.getName());
                }

                editor.putStringSet(String.format("BCLocalNotification_%s_FireInCategories", localNotificationID), fireInCategoryNames);
            }

            if (localNotification.getFireInProximity() != null) {
                // Proximity, icon and sound are all saved as their toString() form.
                editor.putString(String.format("BCLocalNotification_%s_FireInProximity", localNotificationID), localNotification.getFireInProximity().toString());
            }

            if (localNotification.getAlertContentTitle() != null) {
                editor.putString(String.format("BCLocalNotification_%s_AlertContentTitle", localNotificationID), localNotification.getAlertContentTitle());
            }

            if (localNotification.getAlertContentText() != null) {
                editor.putString(String.format("BCLocalNotification_%s_AlertContentText", localNotificationID), localNotification.getAlertContentText());
            }

            if (localNotification.getAlertSmallIcon() != null) {
                editor.putString(String.format("BCLocalNotification_%s_AlertSmallIcon", localNotificationID), localNotification.getAlertSmallIcon().toString());
            }

            if (localNotification.getAlertSound() != null) {
                editor.putString(String.format("BCLocalNotification_%s_AlertSound", localNotificationID), localNotification.getAlertSound().toString());
            }

            if (localNotification.getContentIntent() != null) {
                // Only the target component's class name is kept from the content intent.
                editor.putString(String.format("BCLocalNotification_%s_ContentIntentClassName", localNotificationID), localNotification.getContentIntent().getComponent().getClassName());
            }
            BCLog.Log.d(TAG, "Stored localNotification " + localNotificationID);
        }
        editor.putStringSet("BCLocalNotification_LocalNotificationsSet", notificationIDSet);
        // commit() writes synchronously on the calling thread, and the ID set and all field keys
        // land in this one edit.
        editor.commit();
    }

    /**
     * Removes all ten field keys for the notification's ID, whether or not they were written, and
     * takes the ID out of the shared set, all in a single commit. Without a service context it
     * does nothing.
     */
    private void removeLocalNotificationFromStorage(BCLocalNotification localNotification) {

        if (ValteNorSDKService.getServiceContext() != null) {
            String preferencesName = ValteNorSDKService.getServiceContext().getPackageName();
            SharedPreferences preferences = ValteNorSDKService.getServiceContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

            String localNotificationID = String.valueOf(localNotification.getID());

            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(String.format("BCLocalNotification_%s_FireInSiteID", localNotificationID));
            editor.remove(String.format("BCLocalNotification_%s_FireInSiteName", localNotificationID));
            editor.remove(String.format("BCLocalNotification_%s_FireAfter", localNotificationID));
            editor.remove(String.format("BCLocalNotification_%s_FireInCategories", localNotificationID));
            editor.remove(String.format("BCLocalNotification_%s_FireInProximity", localNotificationID));
            editor.remove(String.format("BCLocalNotification_%s_AlertContentTitle", localNotificationID));
            editor.remove(String.format("BCLocalNotification_%s_AlertContentText", localNotificationID));
            editor.remove(String.format("BCLocalNotification_%s_AlertSound", localNotificationID));
            editor.remove(String.format("BCLocalNotification_%s_ContentIntentClassName", localNotificationID));
            editor.remove(String.format("BCLocalNotification_%s_AlertSmallIcon", localNotificationID));
            // Only this ID leaves the shared ID set (a copy: the set returned by the preferences must not be modified).
            Set<String> notificationIDSet = new HashSet<>(preferences.getStringSet("BCLocalNotification_LocalNotificationsSet", new HashSet<String>()));
            notificationIDSet.remove(localNotificationID);
            editor.putStringSet("BCLocalNotification_LocalNotificationsSet", notificationIDSet);
            editor.commit();
        }
    }

    /**
     * Returns the first notification, in the order of the filtered list, that has at least one
     * fire-in category and matches some ranged beacon. A match needs the beacon's proximity to
     * satisfy the notification's requested proximity and the two to share a category name. Returns
     * null when there are no notifications, no beacons, no site or no match. Because the map's
     * order is unspecified, which of several matching notifications wins is not fixed.
     */
    final BCLocalNotification findFirstLocalNotificationForBeacons(List<BCBeacon> beacons, BCSite site) {

        BCLocalNotification firstLocalNotification = null;

        if (mLocalNotifications.size() > 0 && beacons != null && beacons.size() > 0 && site != null) {

            // Narrowed by BCAccountManagerHelper.filterNotificationsBySiteAndDate for this site
            // and the current time; only the notifications it returns are matched against beacons.
            List<BCLocalNotification> localNotifications = BCAccountManagerHelper.filterNotificationsBySiteAndDate(new ArrayList<>(mLocalNotifications.values()), site, new Date());

            if (localNotifications.size() > 0) {
                outer:
                for (BCLocalNotification localNotification : localNotifications) {
                    // Notifications without categories can never match here, and beacons without
                    // categories are skipped.
                    if (localNotification.getFireInCategories() != null && localNotification.getFireInCategories().size() > 0) {
                        for (BCBeacon beacon : beacons) {
                            if (beacon.getCategories() != null && beacon.getCategories().length > 0) {
                                if (shouldNotifyForRequestedProximity(localNotification.getFireInProximity(),
                                        beacon.getProximity())) {
                                    for (BCCategory beaconCategory : beacon.getCategories()) {
                                        for (BCCategory locationNotificationCategory : localNotification.getFireInCategories()) {
                                            if (locationNotificationCategory.getName().equals(beaconCategory.getName())) {
                                                // found localnotification for the beacons
                                                firstLocalNotification = localNotification;
                                                // The labelled break leaves all four loops at the
                                                // first name match, so later notifications are not
                                                // examined.
                                                break outer;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (firstLocalNotification != null) {
                    BCLog.Log.d(TAG, "found first local notification for beacons");
                }
            }
        }

        return firstLocalNotification;
    }

    /**
     * Treats proximity as a scale, immediate < near < far: a request matches any ranged proximity
     * at least as close as requested. Example: requested NEAR gives true with ranged IMMEDIATE and
     * false with ranged FAR. Requested UNKNOWN accepts every ranged value, including UNKNOWN.
     */
    private boolean shouldNotifyForRequestedProximity(BCBeacon.BCProximity requestedProximity, BCBeacon.BCProximity rangedProximity) {

        boolean shouldNotifyForRequestedProximity = false;

        switch (requestedProximity) {

            case BC_PROXIMITY_FAR:
                shouldNotifyForRequestedProximity = (rangedProximity == BCBeacon.BCProximity.BC_PROXIMITY_IMMEDIATE ||
                        rangedProximity == BCBeacon.BCProximity.BC_PROXIMITY_NEAR ||
                        rangedProximity == BCBeacon.BCProximity.BC_PROXIMITY_FAR);
                break;
            case BC_PROXIMITY_IMMEDIATE:
                shouldNotifyForRequestedProximity = (rangedProximity == BCBeacon.BCProximity.BC_PROXIMITY_IMMEDIATE);
                break;
            case BC_PROXIMITY_NEAR:
                shouldNotifyForRequestedProximity = (rangedProximity == BCBeacon.BCProximity.BC_PROXIMITY_IMMEDIATE ||
                        rangedProximity == BCBeacon.BCProximity.BC_PROXIMITY_NEAR);
                break;
            case BC_PROXIMITY_UNKNOWN:
                shouldNotifyForRequestedProximity = true;
                break;
            // Any other requested value is logged and yields false.
            default:
                BCLog.Log.d(TAG, "should not notify for requested proximity");
                break;
        }

        return shouldNotifyForRequestedProximity;
    }

    static final class SingletonHolder {
        static final BCLocalNotificationManager INSTANCE = new BCLocalNotificationManager();
    }


}
