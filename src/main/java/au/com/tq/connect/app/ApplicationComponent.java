/*
 * Declares the objects the application-wide injection graph exposes to code that cannot be
 * injected directly, such as data accessors, preferences, networking, image loading, analytics and
 * geofencing. It also injects fields into the application object. AppComponent builds the
 * implementation and hands it out through its static component() accessor, so every getter here is
 * reachable from anywhere once ConnectApplication.onCreate has run.
 */
package au.com.tq.connect.app;

import android.app.NotificationManager;
import android.content.Context;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.common.android.reactivex.EventStream;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.ProductSync;
import au.com.tq.connect.lib.SocialActions;
import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.lib.accessor.FullJourneySectionAccessor;
import au.com.tq.connect.lib.accessor.PrecinctAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.accessor.RegionGeofenceAccessor;
import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.db.accessor.BeaconMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.JourneySectionAccessor;
import au.com.tq.connect.lib.db.accessor.PrecinctMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductLinksAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMediaAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductSummaryAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.RegisteredGeofenceAccessor;
import au.com.tq.connect.lib.geofence.GeofenceManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

/*
    Dagger application component: exposes the types that should be available globally
    and injects the application itself.
 */
public interface ApplicationComponent {

    ConnectData connectData();

    Picasso picasso();

    /**
     * ConnectApplication wraps this client in an OkUrlFactory and installs it as the process-wide
     * URL stream handler factory, so java.net.URL connections go through this client.
     */
    OkHttpClient httpClient();

    GeofenceManager geofenceManager();

    void inject(ConnectApplication application);

    EventStream eventStream();

    BooleanPreference setupCompleted();

    BooleanPreference usingAtdwOnline();

    BooleanPreference enableBeaconScanning();

    IntPreference lastIntentRequestCode();

    NotificationManager notificationManager();

    /**
     * The qualifier makes this resolve to the application context rather than to any other Context
     * binding, so holding it does not keep an activity alive.
     */
    @ApplicationContext
    Context applicationContext();

    //
    // Region
    //

    CurrentRegion currentRegion();

    ProductSync productSync();

    IntPreference selectedExperience();

    GoogleApiAvailability googleApi();

    AppTracker analytics();

    //
    // Accessors
    //

    ProductAccessor productAccessor();

    /**
     * The accessor getters let code outside the injection graph reach the database and lookup
     * layers through AppComponent.component().
     */
    RegionAccessor regionAccessor();

    BeaconMetadataAccessor beaconMetadataAccessor();

    PrecinctAccessor precinctAccessor();

    JourneySectionAccessor journeySectionAccessor();

    ProductLinksAccessor productLinksAccessor();

    ProductMediaAccessor productMediaAccessor();

    ProductSummaryAccessor productSummaryAccessor();

    ProductMetadataAccessor productMetadataAccessor();

    PrecinctMetadataAccessor precinctMetadataAccessor();

    FullJourneySectionAccessor fullJourneySectionAccessor();

    RegionGeofenceAccessor regionGeofenceAccessor();

    RegionMetadataAccessor regionMetadataAccessor();

    RegisteredGeofenceAccessor registeredGeofenceAccessor();

    UserAccount userAccount();

    SocialActions socialActions();

    SocialMediaData socialMediaData();
}
