/*
 * Receives geofence transitions and beacon lists, which the two static start methods wrap into an
 * intent with an event type and a payload, and turns them into local notifications. onHandleIntent
 * drops every request until setup is complete and while the experience type is NONE. Otherwise it
 * sends geofence events to handleGeofenceEvent and beacon lists to handleBeaconsEvent. Geofences
 * are resolved to stored RegisteredGeofence rows and routed by their settings to the precinct,
 * product or region handler; beacons go to the beacon handler. Each handler first answers
 * shouldShowNotification and only then posts. After posting, each handler marks its source as
 * shown through ConnectData, and all four handlers share the same PendingIntent request-code
 * counter pattern and API 26 channel setup.
 */
package au.com.tq.connect.app.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.prefs.Constants;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.common.android.reactivex.Functions;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Predicate;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.PrecinctAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.accessor.RegionGeofenceAccessor;
import au.com.tq.connect.lib.db.accessor.BeaconMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.PrecinctMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.RegisteredGeofenceAccessor;
import au.com.tq.connect.lib.db.entity.BeaconMetadata;
import au.com.tq.connect.lib.db.entity.PrecinctMetadata;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.db.entity.ProductMetadata;
import au.com.tq.connect.lib.db.entity.RegionMetadata;
import au.com.tq.connect.lib.db.entity.RegisteredGeofence;
import au.com.tq.connect.lib.entity.Precinct;
import au.com.tq.connect.lib.entity.ProductFilter;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.lib.entity.RegionGeofence;

import com.valtenor.sdk.BCBeacon;
import com.valtenor.sdk.BCCustomValue;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.maps.model.LatLng;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * IntentService that turns geofence transitions and ValteNor beacon sightings into local
 * notifications. Intents are handled one at a time on a single worker thread, which is why the
 * handlers can block on database and ConnectData calls. Each kind of source has its own handler
 * that first decides whether to notify and then posts the notification.
 */
public final class NotificationService extends IntentService {

    /**
     * Taken from the class's simple name and passed to IntentService, which uses it to label its
     * worker thread.
     */
    private static final String SERVICE_NAME = NotificationService.class.getSimpleName();

    /**
     * Notifications are posted with a string tag plus one of these ids, and the platform replaces
     * a notification only when both match. A product geofence and a precinct geofence with the
     * same ATDW id (ids 10000 and 10002) therefore show side by side, while a second notification
     * for the same product replaces the first.
     */
    protected static final int NOTIFICATION_ID_GEOFENCE_PRODUCT = 10000;
    protected static final int NOTIFICATION_ID_GEOFENCE_REGION = 10001;
    protected static final int NOTIFICATION_ID_GEOFENCE_PRECINCT = 10002;
    protected static final int NOTIFICATION_ID_BEACON = 20000;

    /**
     * Each handler and accessor sits behind dagger.Lazy, so it is built only on the first get()
     * and the same instance is returned afterwards for the life of this service object. A run that
     * only receives beacons never constructs the geofence handlers.
     */
    @Inject
    protected Lazy<RegisteredGeofenceAccessor> geofenceAccessor;
    @Inject
    protected Lazy<ProductNotificationHandler> productNotificationHandler;
    @Inject
    protected Lazy<RegionNotificationHandler> regionNotificationHandler;
    @Inject
    protected Lazy<BeaconNotificationHandler> beaconNotificationHandler;
    @Inject
    protected Lazy<PrecinctNotificationHandler> precinctNotificationHandler;

    /**
     * Both preferences are read again at the start of every onHandleIntent, so a change takes
     * effect from the next queued intent.
     */
    @Inject
    BooleanPreference systemSetupCompleted;

    @Inject
    IntPreference experienceType;

    /**
     * Starts this service to handle the given geofencing intent, holding a wake lock until
     * the intent has been processed. If the service is already busy the request is queued.
     *
     * @see IntentService
     */
    public static void startServiceForGeofenceIntent(Context context, Intent intent) {
        // Event type 1 selects the geofence branch of onHandleIntent. The platform's geofencing
        // intent is nested untouched as a Parcelable extra, so GeofencingEvent.fromIntent can
        // decode it later on the worker thread.
        Intent notificationServiceIntent = new Intent(context, NotificationService.class)
                .putExtra("au.com.tq.connect.notifications.event_type", 1)
                .putExtra("au.com.tq.connect.notifications.intent", intent);

        WakefulBroadcastReceiver.startWakefulService(context, notificationServiceIntent);
    }

    /**
     * Event type 2 selects the beacon branch. The same extra key as the geofence path is reused,
     * here holding the beacon list, so onHandleIntent must read the event type before it knows
     * which getter to use for the payload. As with geofences, the wake lock stays held until
     * onHandleIntent finishes, and a null list is later treated as empty.
     */
    public static void startServiceForBeaconIntent(Context context, ArrayList<BCBeacon> beacons) {
        Intent notificationServiceIntent = new Intent(context, NotificationService.class)
                .putExtra("au.com.tq.connect.notifications.event_type", 2)
                .putParcelableArrayListExtra("au.com.tq.connect.notifications.intent", beacons);

        WakefulBroadcastReceiver.startWakefulService(context, notificationServiceIntent);
    }

    /**
     * The system creates services through a public no-argument constructor, so dependencies cannot
     * arrive here and are injected in onCreate instead.
     */
    public NotificationService() {
        super(SERVICE_NAME);

        // Have the intent redelivered if the process is killed before completeWakefulIntent is called.
        setIntentRedelivery(true);
    }

    /***** Lifecycle ******************************************************************************/

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("Service onCreate.");

        // IntentService runs onCreate before delivering any intent, so every @Inject field is set
        // before onHandleIntent reads it. Until this call the fields are null.
        DaggerNotificationServiceComponent.builder()
            .applicationComponent(AppComponent.component())
            .build()
            .inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("Service onDestroy.");
    }

    /***** IntentService **************************************************************************/

    @Override
    protected void onHandleIntent(Intent intent) {
        // The try/finally makes completeWakefulIntent run on every exit: the early return for
        // incomplete setup, the return for a geofencing error, a normal finish, and any exception
        // thrown by a handler or by a blocking ConnectData call. Without it the wake lock taken in
        // startWakefulService would stay held.
        try {
            Bundle extras = intent.getExtras();

            // Events that arrive before setup or under EXPERIENCE_TYPE_NONE are dropped, not
            // deferred.
            if (!systemSetupCompleted.get() || experienceType.get() == Constants.EXPERIENCE_TYPE_NONE) {
                Timber.w("Setup incomplete or experience set to EXPERIENCE_TYPE_NONE - ignoring notification request.");
                // Returning here still passes through the finally block, so a dropped request
                // releases its wake lock just like a handled one.
                return;
            }

            // A missing event type reads as 0, which lands in the default branch and is only
            // logged.
            int action = extras.getInt("au.com.tq.connect.notifications.event_type");

            switch (action) {
                case 2:
                    // Null when the start method was given a null list; handleBeaconsEvent treats
                    // that as empty.
                    ArrayList<BCBeacon> beacons = extras.getParcelableArrayList("au.com.tq.connect.notifications.intent");
                    handleBeaconsEvent(beacons);
                    break;
                case 1:
                    Intent geofenceIntent = extras.getParcelable("au.com.tq.connect.notifications.intent");
                    GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(geofenceIntent);

                    // This check has to come before handleGeofenceEvent, because that method
                    // throws IllegalArgumentException on an event with an error instead of
                    // ignoring it.
                    if (geofencingEvent.hasError()) {
                        Timber.d("Geofencing event has an error - ignoring.");
                        return;
                    }

                    handleGeofenceEvent(GeofencingEvent.fromIntent(geofenceIntent));
                    break;
                default:
                    Timber.w("Unrecognized event type %d", action);
                    break;
            }
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Collects the request id of every triggering geofence, loads the stored RegisteredGeofence
     * rows for those ids and routes each row to a handler, one row at a time on this thread. Ids
     * left without a stored row are logged after the loop.
     */
    private void handleGeofenceEvent(GeofencingEvent event) {
        if (event.hasError()) throw new IllegalArgumentException("Geofencing Event cannot have errors.");

        // requestIds works as a checklist: each row found removes its id, so whatever remains
        // after forEach had no stored data. For example, triggers A, B and C with rows only for A
        // and C leave just B to be logged.
        final List<String> requestIds = Lists.map(event.getTriggeringGeofences(), new Func1<Geofence, String>() {
            @Override
            public String call(Geofence geofence) {
                return geofence.getRequestId();
            }
        });

        // readForRequestIds emits collections, which flatten splits into single rows.
        // toBlocking().forEach then runs the callback for each row on this worker thread and
        // returns only when the stream completes, so the leftover check below sees the final list.
        // An error from the stream is rethrown here and ends handling of this intent.
        geofenceAccessor.get().readForRequestIds(requestIds)
                .lift(Functions.<RegisteredGeofence>flatten())
                .toBlocking()
                .forEach(new Action1<RegisteredGeofence>() {
                    @Override
                    public void call(RegisteredGeofence registeredGeofence) {
                        requestIds.remove(registeredGeofence.requestId);

                        NotificationHandler<RegisteredGeofence> geofenceNotificationHandler = null;

                        RegisteredGeofence.Settings settings = registeredGeofence.settings;
                        // The order of these checks decides the handler: isPrecinct beats
                        // atdwProductId, which beats atdwRegionName. The precinct handler reads
                        // its key from atdwProductId, so a precinct row that can notify has that
                        // field set, and testing atdwProductId first would send it to the product
                        // handler instead.
                        if (settings.isPrecinct) {
                            geofenceNotificationHandler = precinctNotificationHandler.get();
                        } else if (settings.atdwProductId != null) {
                            geofenceNotificationHandler = productNotificationHandler.get();
                        } else if (settings.atdwRegionName != null) {
                            geofenceNotificationHandler = regionNotificationHandler.get();
                        }

                        // A row with none of the three settings has no handler and is only logged.
                        // Its id was already removed above, so it is not also reported as missing.
                        if (geofenceNotificationHandler == null) {
                            Timber.w("Notification handler not found for %s.", registeredGeofence);
                        } else if (geofenceNotificationHandler.shouldShowNotification(registeredGeofence)) {
                            geofenceNotificationHandler.showNotification(registeredGeofence);
                        }
                    }
                });

        // Ids left here were reported by the platform but matched no stored RegisteredGeofence
        // row.
        if (requestIds.size() > 0) {
            for (String requestId : requestIds) {
                Timber.w("No data found for Geofence with request id %s.", requestId);
            }
        }
    }

    /**
     * Passes every beacon in the list through the beacon handler in order. Each beacon is decided
     * and shown on its own, so one batch can post several notifications.
     */
    private void handleBeaconsEvent(ArrayList<BCBeacon> beacons) {
        // Fetched before the size check, so Lazy builds the handler even when the list is null or
        // empty.
        BeaconNotificationHandler beaconNotificationHandler = this.beaconNotificationHandler.get();
        int size = beacons != null ? beacons.size() : 0;

        for(int i = 0; i < size; i++) {
            BCBeacon beacon = beacons.get(i);

            if (beaconNotificationHandler.shouldShowNotification(beacon)) {
                beaconNotificationHandler.showNotification(beacon);
            }
        }
    }

    /***************************** Send Notification *******************************/

    interface NotificationHandler<T> {
        /**
         * The service calls showNotification only after shouldShowNotification returned true for
         * the same source. The geofence handlers' showNotification rechecks only the key fields it
         * needs and throws IllegalArgumentException when they are null.
         */
        public boolean shouldShowNotification(T source);
        public void showNotification(T source);
    }

    /***
     * Returns a NotificationChannel compatible with specified device.
     *
     * @param context context
     * @param channelId unique notification channel ID
     * @param nameResId resource ID of notification channel name
     * @param descResId resource ID of notification channel description
     * @return {@link NotificationChannel} if device is compatible with Oreo, otherwise null
     */
    private static @Nullable NotificationChannel getNotificationChannel(@NonNull Context context,
                                                                        @NonNull String channelId,
                                                                        int nameResId, int descResId) {
        // notification channels are only supported on api >= 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;

        CharSequence name = context.getString(nameResId);
        String description = context.getString(descResId);

        // IMPORTANCE_DEFAULT lets the notification make a sound. The handlers call this before
        // every notification, and asking NotificationManager to create a channel id that already
        // exists does not create a duplicate.
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);

        return channel;
    }

    /***** Handlers *******************************************************************************/

    static final class ProductNotificationHandler implements NotificationHandler<RegisteredGeofence> {

        private final ProductAccessor productAccessor;
        private final ProductMetadataAccessor metadataAccessor;
        private final NotificationManager notificationManager;
        private final Context context;
        private final ConnectData connectData;
        private final AppTracker tracker;
        private final IntPreference lastIntentRequestCode;

        public ProductNotificationHandler(
                ProductAccessor productAccessor,
                ProductMetadataAccessor metadataAccessor,
                NotificationManager notificationManager,
                @ApplicationContext Context context,
                ConnectData connectData,
                AppTracker tracker,
                IntPreference lastIntentRequestCode) {
            this.productAccessor = productAccessor;
            this.metadataAccessor = metadataAccessor;
            this.notificationManager = notificationManager;
            this.context = context;
            this.connectData = connectData;
            this.tracker = tracker;
            this.lastIntentRequestCode = lastIntentRequestCode;
        }

        /**
         * A product notification needs all of these: an atdwProductId, an enter transition, a
         * product never notified before, a bookmark, and a category other than JOURNEY. The
         * transition test passes when transitions has no bit other than ENTER. With ENTER = 1 and
         * DWELL = 4, a value of 1 passes (1 & 1 == 1), 0 passes (0 & 1 == 0), and 5 fails (5 & 1
         * == 1, not 5). No daily count is consulted here.
         */
        @Override
        public boolean shouldShowNotification(RegisteredGeofence value) {
            String atdwProductId = value.settings.atdwProductId;

            if (atdwProductId != null
                    && value.transitions == (value.transitions & Geofence.GEOFENCE_TRANSITION_ENTER)) {

                ProductMetadata meta = metadataAccessor.readSingle(atdwProductId);
                // the product notification is not subject to the daily notification limit.
                if (meta.notificationShown == null) {

                    // only show notification for bookmarked products.
                    boolean showNotification = meta.isBookmarked != null && meta.isBookmarked;

                    // A null isBookmarked counts as not bookmarked. The product row is read only
                    // after the bookmark test passes.
                    if (showNotification) {
                        // if the product is in category "journey" do not show notification
                        Product product = productAccessor.readSingle(atdwProductId);
                        return !product.category.equals("JOURNEY");
                    }
                }
            }
            return false;
        }

        @Override
        public void showNotification(RegisteredGeofence value) {
            // Opens the product view when tapped. The method posts under the product id as tag,
            // logs an analytics event, and then blocks until ConnectData has recorded the time
            // shown.
            String atdwProductId = value.settings.atdwProductId;

            if (atdwProductId == null) throw new IllegalArgumentException("Not a product geofence.");

            Product product = productAccessor.readSingle(atdwProductId);

            Intent intent = MainActivity.createProductViewIntent(context, atdwProductId);

            // lastIntentRequestCode gives each PendingIntent its own request code. The platform
            // treats PendingIntents for intents that differ only in extras and share a code as
            // one, so FLAG_UPDATE_CURRENT would rewrite the target of an older notification. The
            // counter is reset to 0 at Integer.MAX_VALUE before the increment, so codes run from 1
            // to MAX_VALUE without overflowing: a stored MAX_VALUE becomes 0 and then 1.
            if (lastIntentRequestCode.get() == Integer.MAX_VALUE) {
                lastIntentRequestCode.set(0);
            }
            lastIntentRequestCode.set(lastIntentRequestCode.get() + 1);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, lastIntentRequestCode.get(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Timber.d("lastIntentRequestCode is " + lastIntentRequestCode.get());


            // Trimmed so that whitespace around the stored name does not appear inside the message
            // sentence.
            String productName = product.name.trim();

            String notificationText = String.format("%s is one of your favourites and it's nearby!", productName);

            // setAutoCancel dismisses the notification when tapped. DEFAULT_ALL adds the system
            // sound, vibration and lights.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(notificationText)
                    .setTicker(notificationText)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                    .setDefaults(Notification.DEFAULT_ALL);

            Timber.d("Showing notification {productId=%s}", atdwProductId);

            // set notification channel for api >= 26 (O-reo)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // getNotificationChannel makes the same API 26 check, so it returns a channel
                // inside this branch.
                NotificationChannel channel = getNotificationChannel(context, "channel_id_geofence_product",
                        R.string.notification_channel_name_geofence_product, R.string.notification_channel_description_geofence_product);
                notificationManager.createNotificationChannel(channel);
            }

            // With the product id as tag and NOTIFICATION_ID_GEOFENCE_PRODUCT as id, a repeat for
            // one product replaces its earlier notification. Next, markNotificationShownForProduct
            // is awaited with lastOrDefault(null), which accepts an empty stream. An error from it
            // is rethrown on this thread after the notification has already been posted.
            notificationManager.notify(atdwProductId, NOTIFICATION_ID_GEOFENCE_PRODUCT, builder.build());

            // log event
            tracker.trackEvent("Notification", "Geofence Entered", "View " + atdwProductId);

            // This runs on the IntentService worker thread, so blocking on the value is safe
            connectData.markNotificationShownForProduct(atdwProductId, DateTime.now())
                    .toBlocking()
                    .lastOrDefault(null);
        }
    }

    static final class RegionNotificationHandler implements NotificationHandler<RegisteredGeofence> {

        private final RegionGeofenceAccessor geofenceAccessor;
        private final RegionMetadataAccessor metadataAccessor;
        private final BeaconMetadataAccessor beaconMetadataAccessor;
        private final PrecinctMetadataAccessor precinctMetadataAccessor;
        private final NotificationManager notificationManager;
        private final Context context;
        private final ConnectData connectData;
        private final AppTracker tracker;
        private final IntPreference experienceType;
        private final IntPreference lastIntentRequestCode;

        public RegionNotificationHandler(
                RegionGeofenceAccessor geofenceAccessor,
                RegionMetadataAccessor metadataAccessor,
                BeaconMetadataAccessor beaconMetadataAccessor,
                PrecinctMetadataAccessor precinctMetadataAccessor,
                NotificationManager notificationManager,
                @ApplicationContext Context context,
                ConnectData connectData,
                AppTracker tracker,
                IntPreference experienceType,
                IntPreference lastIntentRequestCode) {

            this.geofenceAccessor = geofenceAccessor;
            this.metadataAccessor = metadataAccessor;
            this.beaconMetadataAccessor = beaconMetadataAccessor;
            this.precinctMetadataAccessor = precinctMetadataAccessor;
            this.notificationManager = notificationManager;
            this.context = context;
            this.connectData = connectData;
            this.tracker = tracker;
            this.experienceType = experienceType;
            this.lastIntentRequestCode = lastIntentRequestCode;
        }

        /**
         * Region notifications fire on dwell, not enter. The transition test passes only when no
         * bit other than DWELL is set, so with DWELL = 4 a value of 4 passes and 5 (ENTER plus
         * DWELL) fails. The row must carry both atdwRegionName and regionGeofenceId. The result
         * then depends on whether the region metadata has a display status list; without one, only
         * the daily limit can suppress.
         */
        @Override
        public boolean shouldShowNotification(RegisteredGeofence value) {
            final String atdwRegionName = value.settings.atdwRegionName;
            final String regionGeofenceId = value.settings.regionGeofenceId;
            Timber.d("geofence transitions is: " + value.transitions);

            if (value.transitions == (value.transitions & Geofence.GEOFENCE_TRANSITION_DWELL) &&
                    atdwRegionName != null && regionGeofenceId != null) {

                RegionMetadata meta = metadataAccessor.readSingle(atdwRegionName);

                // Today's total across region, beacon and precinct notifications; product
                // notifications are not part of it. It is read whatever the experience type.
                int notificationCount = metadataAccessor.notificationsShownToday()
                        + beaconMetadataAccessor.notificationsShownToday()
                        + precinctMetadataAccessor.notificationsShownToday();


                // With a status list, the region is suppressed when an entry matches this geofence
                // id or this region name and already has notificationShown set. Because either
                // field can match, a region shown from one geofence can block another geofence of
                // the same region. When no entry matches, the region counts as not shown.
                if (meta.notificationMetadata != null && meta.notificationMetadata.notificationDisplayStatusList != null) {
                    RegionMetadata.DisplayStatus status =
                            Lists.find(meta.notificationMetadata.notificationDisplayStatusList, new Predicate<RegionMetadata.DisplayStatus>() {
                                @Override
                                public Boolean call(RegionMetadata.DisplayStatus displayStatus) {
                                    return displayStatus.geofencedRegionId.equals(regionGeofenceId)
                                            || displayStatus.atdwRegion.equals(atdwRegionName);
                                }
                            });

                    boolean showRegionNotification =
                        (status == null || status.notificationShown == null);

                    // Under the partial experience, the shared daily count must stay below
                    // EXPERIENCE_PARTIAL_LIMIT. A count one below the limit passes; a count equal
                    // to it suppresses.
                    if (showRegionNotification && experienceType.get() == Constants.EXPERIENCE_TYPE_PARTIAL) {
                        // If we meet the threshold then we are not going to show a notification
                        showRegionNotification = notificationCount < Constants.EXPERIENCE_PARTIAL_LIMIT;
                    }

                    return showRegionNotification;

                } else {
                    // Without a status list there is no per-geofence record to check, so only the
                    // partial limit can refuse, and every other experience type passes.
                    return experienceType.get() != Constants.EXPERIENCE_TYPE_PARTIAL || notificationCount < Constants.EXPERIENCE_PARTIAL_LIMIT;
                }
            }

            return false;
        }

        /**
         * Reads the RegionGeofence row by id to get the action and texts, builds the intent,
         * posts, tracks, and records the display. If the row is missing, only a warning is logged:
         * nothing is posted and ConnectData is not called.
         */
        @Override
        public void showNotification(RegisteredGeofence value) {
            final String atdwRegionName = value.settings.atdwRegionName;
            final String regionGeofenceId = value.settings.regionGeofenceId;

            if (atdwRegionName == null || regionGeofenceId == null) {
                throw new IllegalArgumentException("Not a region geofence.");
            }

            RegionGeofence geofence = geofenceAccessor.readSingle(regionGeofenceId);

            if (geofence != null) {
                Intent intent;

                // Only the Hot5 action has its own screen. Any other action still posts a
                // notification, but tapping it opens MainActivity's empty intent.
                switch (geofence.action()) {
                    case "Hot5":
                        intent = MainActivity.createWhatsHotRegionIntent(context, geofence.atdwRegion());
                        break;
                    default:
                        Timber.w("Unrecognized action %s for region %s.", geofence.action(), geofence.atdwRegion());
                        intent = MainActivity.createEmptyIntent(context);
                        break;
                }

                // Same wrap-then-increment counter as the product handler, so each notification's
                // PendingIntent keeps its own intent.
                if (lastIntentRequestCode.get() == Integer.MAX_VALUE) {
                    lastIntentRequestCode.set(0);
                }
                lastIntentRequestCode.set(lastIntentRequestCode.get() + 1);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, lastIntentRequestCode.get(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Timber.d("lastIntentRequestCode is " + lastIntentRequestCode.get());

                // All visible text comes from the RegionGeofence row: title, summary as the
                // content text, ticker, and the expanded text.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(geofence.title())
                        .setContentText(geofence.summary())
                        .setTicker(geofence.ticker())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(geofence.extendedText()))
                        .setDefaults(Notification.DEFAULT_ALL);

                Timber.d("Showing notification {atdwRegionName=%s, regionGeofenceId=%s}.", atdwRegionName, regionGeofenceId);

                // set notification channel for api >= 26 (O-reo)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = getNotificationChannel(context, "channel_id_geofence_region",
                            R.string.notification_channel_name_geofence_region, R.string.notification_channel_description_geofence_region);
                    notificationManager.createNotificationChannel(channel);
                }

                // Tagged by region name, so notifications from two geofences of one region replace
                // each other. The display is then recorded with both region name and geofence id.
                // singleOrDefault(null) accepts an empty stream or one item and fails on more than
                // one; any failure is rethrown here after posting.
                notificationManager.notify(atdwRegionName, NOTIFICATION_ID_GEOFENCE_REGION, builder.build());

                // log event
                tracker.trackEvent("Notification", "Geofence Entered", "Explore " + atdwRegionName);

                // This runs on the IntentService worker thread, so blocking on the value is safe
                connectData.markNotificationShownForRegion(atdwRegionName, regionGeofenceId, DateTime.now())
                        .toBlocking()
                        .singleOrDefault(null);
            } else {
                Timber.w("Region geofence %s not found.", regionGeofenceId);
            }
        }
    }

    static final class PrecinctNotificationHandler implements NotificationHandler<RegisteredGeofence> {

        private final PrecinctAccessor precinctAccessor;
        private final PrecinctMetadataAccessor metadataAccessor;
        private final BeaconMetadataAccessor beaconMetadataAccessor;
        private final RegionMetadataAccessor regionMetadataAccessor;
        private final RegionAccessor regionAccessor;
        private final NotificationManager notificationManager;
        private final Context context;
        private final ConnectData connectData;
        private final AppTracker tracker;
        private final IntPreference experienceType;
        private final IntPreference lastIntentRequestCode;

        public PrecinctNotificationHandler(
                PrecinctAccessor precinctAccessor,
                PrecinctMetadataAccessor metadataAccessor,
                BeaconMetadataAccessor beaconMetadataAccessor,
                RegionMetadataAccessor regionMetadataAccessor,
                RegionAccessor regionAccessor,
                NotificationManager notificationManager,
                @ApplicationContext Context context,
                ConnectData connectData,
                AppTracker tracker,
                IntPreference experienceType,
                IntPreference lastIntentRequestCode) {

            this.precinctAccessor = precinctAccessor;
            this.metadataAccessor = metadataAccessor;
            this.beaconMetadataAccessor = beaconMetadataAccessor;
            this.regionMetadataAccessor = regionMetadataAccessor;
            this.regionAccessor = regionAccessor;
            this.notificationManager = notificationManager;
            this.context = context;
            this.connectData = connectData;
            this.tracker = tracker;
            this.experienceType = experienceType;
            this.lastIntentRequestCode = lastIntentRequestCode;
        }

        /**
         * Precinct rows are keyed by atdwProductId and fire on enter, with the same subset test as
         * the product handler (1 and 0 pass, 5 fails). A precinct whose notificationShown is set
         * is refused. Otherwise FULL always allows it, PARTIAL allows it only while today's
         * precinct, region and beacon total is below EXPERIENCE_PARTIAL_LIMIT, and any other
         * experience type refuses.
         */
        @Override
        public boolean shouldShowNotification(RegisteredGeofence value) {
            String atdwProductId = value.settings.atdwProductId;

            if (atdwProductId != null
                    && value.transitions == (value.transitions & Geofence.GEOFENCE_TRANSITION_ENTER)) {

                PrecinctMetadata meta = metadataAccessor.readSingle(atdwProductId);

                if (meta.notificationShown == null) {
                    switch (experienceType.get()) {
                        case Constants.EXPERIENCE_TYPE_FULL:
                            return true;
                        case Constants.EXPERIENCE_TYPE_PARTIAL:
                            int notificationCount = metadataAccessor.notificationsShownToday()
                                + regionMetadataAccessor.notificationsShownToday()
                                + beaconMetadataAccessor.notificationsShownToday();

                            return notificationCount < Constants.EXPERIENCE_PARTIAL_LIMIT;
                        default:
                            return false;
                    }
                }
            }

            return false;
        }

        @Override
        public void showNotification(RegisteredGeofence value) {
            String atdwProductId = value.settings.atdwProductId;

            if (atdwProductId == null) throw new IllegalArgumentException("Not a product geofence.");

            // The Precinct supplies the action, texts and coordinates. When no precinct exists for
            // the id, only a warning is logged and nothing is posted or marked.
            Precinct precinct = precinctAccessor.readSingle(atdwProductId);

            if (precinct == null) {
                Timber.w("Unable to find precinct for product %s.", atdwProductId);
            } else {
                Intent intent;

                // The action chooses the screen: Search opens a product search, Share opens a
                // share screen, and anything else opens MainActivity's empty intent while still
                // notifying.
                switch (precinct.action()) {
                    case "Search":

                        // only include precinct content if found within region
                        ArrayList<String> searchCats = new ArrayList<>();
                        // The search is limited to attractions, restaurants and events in the
                        // precinct's region; the HashSet holds the three categories without order.
                        // The region is looked up by the precinct's ATDW region name, and the map
                        // starts at the precinct's centre coordinates.
                        searchCats.add("ATTRACTION");
                        searchCats.add("RESTAURANT");
                        searchCats.add("EVENT");

                        Region region = regionAccessor.readSingleByAtdwRegionName(precinct.atdwRegion());
                        ProductFilter precinctFilter = new ProductFilter.Builder()
                                .setCategories(new HashSet<>(searchCats))
                                .setRegion(region)
                                .build();

                        LatLng mapPosition = precinct.centerCoordinates();
                        intent = MainActivity.createProductSearchIntent(context, precinct.atdwId(), precinctFilter, mapPosition);
                        break;
                    case "Share":
                        intent = MainActivity.createProductShareIntent(context, precinct.atdwId());
                        break;
                    default:
                        Timber.w("Unrecognized action %s for product %s.", precinct.action(), precinct.atdwId());
                        intent = MainActivity.createEmptyIntent(context);
                        break;
                }

                // Same request-code counter as the other handlers: reset at Integer.MAX_VALUE,
                // then incremented, so each PendingIntent gets a code from 1 to MAX_VALUE.
                if (lastIntentRequestCode.get() == Integer.MAX_VALUE) {
                    lastIntentRequestCode.set(0);
                }
                lastIntentRequestCode.set(lastIntentRequestCode.get() + 1);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, lastIntentRequestCode.get(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Timber.d("lastIntentRequestCode is " + lastIntentRequestCode.get());

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(precinct.title())
                        .setContentText(precinct.summary())
                        .setTicker(precinct.ticker())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(precinct.extendedText()))
                        .setDefaults(Notification.DEFAULT_ALL);

                Timber.d("Showing notification {productId=%s}", atdwProductId);

                // set notification channel for api >= 26 (O-reo)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = getNotificationChannel(context, "channel_id_geofence_precinct",
                            R.string.notification_channel_name_geofence_precinct, R.string.notification_channel_description_geofence_precinct);
                    notificationManager.createNotificationChannel(channel);
                }

                // Id 10002 keeps a precinct notification apart from a product notification posted
                // under the same tag with id 10000. The display is then recorded for the precinct
                // and awaited with lastOrDefault(null).
                notificationManager.notify(atdwProductId, NOTIFICATION_ID_GEOFENCE_PRECINCT, builder.build());

                // log event
                tracker.trackEvent("Notification", "Geofence Entered", "Search " + atdwProductId);

                // This runs on the IntentService worker thread, so blocking on the value is safe
                connectData.markNotificationShownForPrecinct(atdwProductId, DateTime.now())
                        .toBlocking()
                        .lastOrDefault(null);
            }
        }
    }

    static final class BeaconNotificationHandler implements NotificationHandler<BCBeacon> {

        private final Context context;
        private final ConnectData connectData;
        private final NotificationManager notificationManager;
        private final BeaconMetadataAccessor beaconMetadataAccessor;
        private final RegionMetadataAccessor regionMetadataAccessor;
        private final PrecinctMetadataAccessor precinctMetadataAccessor;
        private final RegionAccessor regionAccessor;
        private final ProductAccessor productAccessor;
        private final IntPreference experienceType;
        private final IntPreference lastIntentRequestCode;

        public BeaconNotificationHandler(
                @ApplicationContext Context context,
                ConnectData connectData,
                NotificationManager notificationManager,
                BeaconMetadataAccessor beaconMetadataAccessor,
                RegionMetadataAccessor regionMetadataAccessor,
                PrecinctMetadataAccessor precinctMetadataAccessor,
                RegionAccessor regionAccessor,
                ProductAccessor productAccessor,
                IntPreference experienceType,
                IntPreference lastIntentRequestCode) {

            this.context = context;
            this.connectData = connectData;
            this.notificationManager = notificationManager;
            this.beaconMetadataAccessor = beaconMetadataAccessor;
            this.regionMetadataAccessor = regionMetadataAccessor;
            this.precinctMetadataAccessor = precinctMetadataAccessor;
            this.regionAccessor = regionAccessor;
            this.productAccessor = productAccessor;
            this.experienceType = experienceType;
            this.lastIntentRequestCode = lastIntentRequestCode;
        }

        /**
         * A beacon passes only when its custom values parse, it has a title or message, the
         * partial daily limit allows it where that applies, and the rule for its type allows it.
         * Campaign and event beacons can repeat, at most once every seven days. Action beacons
         * fire once and only when their target exists. A beacon of any other type yields false.
         */
        @Override
        public boolean shouldShowNotification(BCBeacon value) {
            boolean result = false;

            Attributes attributes;
            try {
                // A parse failure ends the check with false instead of throwing, so one bad beacon
                // does not stop the rest of the batch.
                attributes = Attributes.readCustomValues(value.getCustomValues());
            } catch (Attributes.InvalidBeaconDataException e) {
                Timber.e(e, "Beacon data invalid.");
                return result;
            }

            if (!TextUtils.isEmpty(attributes.title) || !TextUtils.isEmpty(attributes.message)) {

                switch (experienceType.get()) {
                    case Constants.EXPERIENCE_TYPE_PARTIAL:
                        int notificationCount = regionMetadataAccessor.notificationsShownToday()
                            + beaconMetadataAccessor.notificationsShownToday()
                            + precinctMetadataAccessor.notificationsShownToday();
                        // Under experience type 1, a beacon is suppressed once today's shared
                        // count reaches 5; a count of 4 still passes.
                        if (notificationCount >= Constants.EXPERIENCE_PARTIAL_LIMIT)
                            return result;
                        break;
                    default:
                        break;
                } // switch

                switch (attributes.determineBeaconType()) {
                    case Attributes.BEACON_TYPE_CAMPAIGN:
                    case Attributes.BEACON_TYPE_EVENT:
                        // A campaign or event beacon passes if it was never shown, or if its last
                        // showing, as a local date, is on or before the date seven days ago. So a
                        // beacon shown seven days ago passes and one shown six days ago does not.
                        BeaconMetadata metadata = beaconMetadataAccessor.readSingle(value.getBeaconID());

                        result = metadata.notificationShown == null
                                || metadata.notificationShown.toLocalDate().compareTo(LocalDate.now().toDateTimeAtStartOfDay().minusDays(7).toLocalDate()) <= 0;
                        break;
                    case Attributes.BEACON_TYPE_ACTION:
                        metadata = beaconMetadataAccessor.readSingle(value.getBeaconID());

                        // Action beacons pass only if never shown. action is non-empty here,
                        // because determineBeaconType returns BEACON_TYPE_ACTION only then, so the
                        // switch never receives null. CheckIn and Share need a stored product,
                        // Hot5 and View need a region found by readSingleByTeqRegionId, and Search
                        // needs nothing. An unlisted action leaves result false.
                        if (metadata.notificationShown == null) {
                            String action = attributes.action;

                            switch (action) {
                                case "CheckIn":
                                case "Share":
                                    result = !TextUtils.isEmpty(attributes.productId)
                                            && productAccessor.readSingle(attributes.productId) != null;
                                    break;
                                case "Hot5":
                                case "View":
                                    result = !TextUtils.isEmpty(attributes.region)
                                            && regionAccessor.readSingleByTeqRegionId(attributes.region) != null;
                                    break;
                                case "Search":
                                    result = true;
                                    break;
                            }
                        }
                        break;
                }
            }

            return result;
        }

        /**
         * Parses the custom values again, since shouldShowNotification does not pass them along,
         * and returns without posting or marking if they are invalid.
         */
        @Override
        public void showNotification(BCBeacon value) {

            Attributes attributes;
            try {
                attributes = Attributes.readCustomValues(value.getCustomValues());
            } catch (Attributes.InvalidBeaconDataException e) {
                Timber.e(e, "Beacon data invalid.");
                return;
            }

            Intent intent = null;
            String targetUrl = "";
            boolean targetIsService = false;

            // open the product or region the beacon action refers to
            if ((!TextUtils.isEmpty(attributes.productId) || !TextUtils.isEmpty(attributes.region))
                    && !TextUtils.isEmpty(attributes.action)) {

                // Reached when an action is set together with a product id or a region, and it
                // takes priority over any URL. For example, a beacon with CampaignURL, ATDWProduct
                // and Action is judged as a campaign beacon by shouldShowNotification but opens
                // the action's screen here.
                String action = attributes.action;

                switch (action) {
                    case "CheckIn":
                        intent = MainActivity.createProductCheckInIntent(context, attributes.productId);
                        break;
                    case "Hot5":
                        // For action-type beacons, shouldShowNotification has already checked that
                        // this lookup finds a region. The screen is then opened by the region's
                        // ATDW name rather than the beacon's region id.
                        Region region = regionAccessor.readSingleByTeqRegionId(attributes.region);
                        intent = MainActivity.createWhatsHotRegionIntent(context, region.atdwRegionName());
                        break;
                    case "Search":
                        // No special handling for search; just launch the activity.
                        intent = MainActivity.createEmptyIntent(context);
                        break;
                    case "Share":
                        intent = MainActivity.createProductShareIntent(context, attributes.productId);
                        break;
                    case "View":
                        region = regionAccessor.readSingleByTeqRegionId(attributes.region);
                        intent = MainActivity.createExploreRegionIntent(context, region.atdwRegionName());
                        break;
                    default:
                        Timber.w("Unrecognized action %s for beacon.", action);
                        intent = MainActivity.createEmptyIntent(context);
                        break;
                }

            } else {
                // Without a usable action, a campaign URL wins over an event URL. A URL target is
                // opened through NotificationUrlAnalyticsService, so the PendingIntent below must
                // be a service one. With no URL, the notification opens MainActivity's empty
                // intent.
                if (!TextUtils.isEmpty(attributes.campaignUrl)) {
                    targetIsService = true;
                    targetUrl = attributes.campaignUrl;
                } else if (!TextUtils.isEmpty(attributes.eventUrl)) {
                    targetIsService = true;
                    targetUrl = attributes.eventUrl;
                }

                if (!TextUtils.isEmpty(targetUrl)) {
                    intent = NotificationUrlAnalyticsService.createIntent(context, targetUrl);
                } else {
                    intent = MainActivity.createEmptyIntent(context);
                }
            }

            if (intent != null) {
                if (lastIntentRequestCode.get() == Integer.MAX_VALUE) {
                    lastIntentRequestCode.set(0);
                }
                lastIntentRequestCode.set(lastIntentRequestCode.get() + 1);
                // targetIsService is true only for URL targets; every other intent here is an
                // activity intent.
                PendingIntent pendingIntent = targetIsService ?
                        PendingIntent.getService(context, lastIntentRequestCode.get(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
                        : PendingIntent.getActivity(context, lastIntentRequestCode.get(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Timber.d("lastIntentRequestCode is " + lastIntentRequestCode.get());


                // Since shouldShowNotification required a title or message, readCustomValues has
                // filled extendedText and ticker with non-null text even when the beacon sent no
                // extended text.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(attributes.title)
                        .setContentText(attributes.message)
                        .setContentIntent(pendingIntent)
                        .setTicker(attributes.ticker)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(attributes.extendedText))
                        .setDefaults(Notification.DEFAULT_ALL);

                // set notification channel for api >= 26 (O-reo)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = getNotificationChannel(context, "channel_id_beacon",
                            R.string.notification_channel_name_beacon, R.string.notification_channel_description_beacon);
                    notificationManager.createNotificationChannel(channel);
                }

                // Tagged by beacon id with NOTIFICATION_ID_BEACON, so a beacon's new notification
                // replaces its previous one. After this, the beacon is marked shown with the
                // current time, outside the intent check, and the call is awaited before
                // returning.
                notificationManager.notify(value.getBeaconID(), NOTIFICATION_ID_BEACON, builder.build());
            }

            // This runs on the IntentService worker thread, so blocking on the value is safe
            connectData.markNotificationShownForBeacon(value.getBeaconID(), DateTime.now())
                    .toBlocking()
                    .lastOrDefault(null);

        }

    }

    /***** Static Inner Classes *******************************************************************/

    static final class Attributes {

        /**
         * A checked exception that wraps the cause of a parse failure, so callers must handle bad
         * beacon data explicitly.
         */
        public static class InvalidBeaconDataException extends Exception {
            public InvalidBeaconDataException(Throwable throwable) {
                super(throwable);
            }
        }

        /**
         * Instances come only from readCustomValues.
         */
        private Attributes() {}

        /**
         * Values returned by determineBeaconType. UNKNOWN means the beacon has none of campaign
         * URL, event URL or action.
         */
        public static final int BEACON_TYPE_UNKNOWN = 0;
        public static final int BEACON_TYPE_CAMPAIGN = 1;
        public static final int BEACON_TYPE_EVENT = 2;
        public static final int BEACON_TYPE_ACTION = 3;

        /**
         * Each field stays null unless its key appears among the custom values. extendedText and
         * ticker are also derived at the end of readCustomValues.
         */
        public String region;
        public String productId;
        public String action;
        public String campaignUrl;
        public String eventUrl;
        public String title;
        public String message;
        public String extendedText;
        public String ticker;

        /**
         * Defines beacon type based on content of custom values
         * @return one of the BEACON_TYPE_ constants
         */
        public int determineBeaconType() {
            // Priority follows the order of the checks: a beacon with both an event URL and an
            // action is EVENT, and any beacon with a campaign URL is CAMPAIGN.
            if (!TextUtils.isEmpty(campaignUrl)) return BEACON_TYPE_CAMPAIGN;
            if (!TextUtils.isEmpty(eventUrl)) return BEACON_TYPE_EVENT;
            if (!TextUtils.isEmpty(action)) return BEACON_TYPE_ACTION;

            return BEACON_TYPE_UNKNOWN;
        }

        /**
         * Builds Attributes from ValteNor custom values. Unknown keys are ignored, and a repeated
         * key keeps its last value. A null or empty array sets only the derived extendedText and
         * ticker.
         */
        public static Attributes readCustomValues(BCCustomValue[] source) throws InvalidBeaconDataException {
            Attributes attributes = new Attributes();

            final int size = source != null ? source.length : 0;
            for (int i = 0; i < size; i++) {
                BCCustomValue customValue = source[i];

                switch (customValue.getKey()) {
                    case "ATDWProduct":
                        try {
                            attributes.productId = customValue.getValue();
                        } catch (NumberFormatException nfe) {
                            throw new InvalidBeaconDataException(nfe);
                        }
                        break;
                    case "ATDWRegion":
                        attributes.region = customValue.getValue();
                        break;
                    case "Action":
                        attributes.action = customValue.getValue();
                        break;
                    case "CampaignURL":
                        attributes.campaignUrl = customValue.getValue();
                        break;
                    case "EventURL":
                        attributes.eventUrl = customValue.getValue();
                        break;
                    case "AndroidTitle":
                        attributes.title = customValue.getValue();
                        break;
                    case "AndroidMessage":
                        attributes.message = customValue.getValue();
                        break;
                    case "AndroidExtendedText":
                        attributes.extendedText = customValue.getValue();
                        break;
                }
            }

            // check if extendedText empty. If so construct from title and message
            if (TextUtils.isEmpty(attributes.extendedText)) {
                // Example: title Sale with message Half price gives Sale. Half price. With an
                // empty title, the message alone is used.
                attributes.extendedText = TextUtils.isEmpty(attributes.title) ? attributes.message
                        : String.format("%s. %s", attributes.title, attributes.message);
            }

            // No key is read for the ticker; it always equals the final extendedText.
            attributes.ticker = attributes.extendedText;
            return attributes;
        }
    }
}
