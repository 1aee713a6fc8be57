/*
 * Builds the geofences to register with Play services location services. Region, precinct and
 * notification-product fences are gathered from their accessors, sorted by distance from the last
 * known location and cut to the first 80. All fences under the PendingIntent are then removed, and
 * the table and Play services are refilled. requestGeofenceRegistration gates this on a supplied
 * check, the network provider and the fine-location permission, then runs it on the io scheduler.
 * It holds a static one-permit semaphore, so registrations from every instance run one at a time.
 * Region geofence definitions are cached per manager.
 */
package au.com.tq.connect.lib.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import au.com.tq.connect.common.android.reactivex.Functions;
import au.com.tq.connect.common.android.reactivex.location.FusedLocationObservables;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.lib.Constants;
import au.com.tq.connect.lib.accessor.PrecinctAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.accessor.RegionGeofenceAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.RegisteredGeofenceAccessor;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.db.entity.RegisteredGeofence;
import au.com.tq.connect.lib.entity.Precinct;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.lib.entity.RegionGeofence;

import com.google.android.gms.location.Geofence;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

import timber.log.Timber;

/**
 * Manager for Geofencing.
 */
public final class GeofenceManager {

    // Only one instance of geofence registration at a time
    protected static final Semaphore GEOFENCE_REGISTRATION_SEMAPHORE = new Semaphore(1, true);

    protected final RegionAccessor regionAccessor;
    protected final PrecinctAccessor precinctAccessor;
    protected final ProductAccessor productAccessor;
    protected final Context context;
    protected final RegisteredGeofenceAccessor registeredGeofenceAccessor;
    protected final RegionGeofenceAccessor regionGeofenceAccessor;

    /**
     * Cached so every region in a pass, and every later pass of this manager, filters one read of
     * the region geofence definitions instead of querying again.
     */
    private final Observable<RegionGeofence> regionGeofences;
    /**
     * Checked first on every request; false makes the request complete empty without any location
     * work.
     */
    private final Func0<Boolean> shouldRegisterGeofenceCheck;
    /**
     * Called once per pass; the same intent is used to remove the earlier fences and to add the
     * new ones.
     */
    private final Func0<PendingIntent> pendingIntentCreator;

    public GeofenceManager(@ApplicationContext Context context,
                           RegionAccessor regionAccessor,
                           ProductAccessor productAccessor,
                           PrecinctAccessor precinctAccessor,
                           RegisteredGeofenceAccessor registeredGeofenceAccessor,
                           RegionGeofenceAccessor regionGeofenceAccessor,
                           Func0<PendingIntent> pendingIntentCreator,
                           Func0<Boolean> shouldRegisterGeofenceCheck) {
        this.context = context;
        this.regionAccessor = regionAccessor;
        this.productAccessor = productAccessor;
        this.precinctAccessor = precinctAccessor;
        this.regionGeofenceAccessor = regionGeofenceAccessor;
        this.registeredGeofenceAccessor = registeredGeofenceAccessor;
        this.pendingIntentCreator = pendingIntentCreator;
        this.shouldRegisterGeofenceCheck = shouldRegisterGeofenceCheck;

        // cache() defers the read until the first subscription, then replays the same items to
        // later subscribers.
        regionGeofences = regionGeofenceAccessor.each().cache();
    }

    /**
     * Checks whether a provider of location information required by geofencing is enabled.
     *
     * @param context with which to access system services.
     * @return whether a provider of location information required by geofencing is enabled.
     */
    public static boolean isRequiredProviderEnabled(Context context) {
        // Only the network provider counts, so GPS being on by itself does not satisfy this check.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Requests that this manager register geofences around the user's last known location. An empty Observable is
     * returned when the registration check indicates geofences should not be registered, and an erroring Observable
     * when the required location provider is disabled.
     *
     * @return an Observable that will perform the geofence registration.
     */
    public Observable<Void> requestGeofenceRegistration() {
        if (!shouldRegisterGeofenceCheck.call()) {
            Timber.d("Geofence registration check indicates geofences should not be registered.");
            return Observable.empty();
        }

        // An error without a message tells the subscriber that the provider is off; nothing is
        // queued and the permit is never touched.
        if (!isRequiredProviderEnabled(context)) {
            return Observable.error(new RuntimeException());
        }

        // Without it the location and geofencing requests below never answer, and the
        // registration would hold the permit for good.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Observable.empty();
        }

        // Runs entirely on an io thread. It blocks for the permit, then for a location, the
        // geofence list, the removal and the add, one after another.
        Action0 registerGeofenceAction = new Action0() {
            @Override
            public void call() {
                // Uninterruptible, so an interrupt cannot skip the wait and let two registrations
                // overlap; the fair semaphore serves waiters in arrival order.
                GEOFENCE_REGISTRATION_SEMAPHORE.acquireUninterruptibly();

                Timber.d("Performing geofence registration.");
                // take(1) limits the pass to the first location emitted. If none arrives, forEach
                // ends without touching the fences or the table.
                try {
                    // Play services answers on the main thread; the work and its waits run on io, so
                    // the main thread stays free to answer them.
                    FusedLocationObservables.requestLastKnownLocation(context).take(1).observeOn(Schedulers.io()).toBlocking().forEach(new Action1<Location>() {
                        @Override
                        public void call(Location location) {
                            // Created once per pass, before any removal or add, so both use the
                            // same intent.
                            final PendingIntent pendingIntent = pendingIntentCreator.call();

                            // Record values so the geofences are only loaded from the DB and compared once.
                            final RegistrationItems items = createGeofencesForLocationObservable(location).toBlocking().single();

                            // With nothing to register, the fences under this intent are removed,
                            // and the table is cleared only once removal completes.
                            // lastOrDefault(null) blocks until then and accepts an empty result.
                            if (items.geofences.size() == 0) {
                                FusedLocationObservables.removeGeofences(context, pendingIntent).doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        registeredGeofenceAccessor.deleteAll();
                                    }
                                }).toBlocking().lastOrDefault(null);
                            } else {
                                // Each record becomes a Play services geofence that never expires
                                // and is checked about every 30 seconds. The R-, PR- and P-
                                // prefixes keep a region, precinct and product with the same id
                                // distinct.
                                final List<Geofence> geofences = Lists.map(items.geofences, new Func1<RegisteredGeofence, Geofence>() {
                                    @Override
                                    public Geofence call(RegisteredGeofence registeredGeofence) {
                                        int transitionTypes = registeredGeofence.transitions;
                                        // 1000 * 60 * 30 = 1,800,000 ms, which takes effect only
                                        // for fences with the DWELL bit set.
                                        int loiterDelay = 1000 * 60 * 30; // Loiter for 30 minutes.

                                        Geofence.Builder builder = new Geofence.Builder()
                                                .setCircularRegion(registeredGeofence.latitude, registeredGeofence.longitude, registeredGeofence.radius)
                                                .setRequestId(registeredGeofence.requestId)
                                                .setTransitionTypes(transitionTypes)
                                                .setNotificationResponsiveness(1000 * 30) // Every 30 seconds.
                                                .setExpirationDuration(Geofence.NEVER_EXPIRE);

                                        // Only region fences carry DWELL, while precinct and
                                        // product fences use ENTER alone, so only region fences
                                        // get the loiter delay.
                                        if ((transitionTypes & Geofence.GEOFENCE_TRANSITION_DWELL) == Geofence.GEOFENCE_TRANSITION_DWELL) {
                                            Timber.d("Setting loiter delay for %s", registeredGeofence.requestId);
                                            builder.setLoiteringDelay(loiterDelay);
                                        }
                                        return builder.build();
                                    }
                                });

                                // Old fences are removed first, and only on completion is the
                                // table replaced and the new fences added. If removal errors,
                                // doOnCompleted is skipped, the table and fences stay as they
                                // were, and the error is thrown by the blocking call.
                                // observeOn(io) moves that completion work off the thread
                                // delivering the removal result, so the blocking add does not wait
                                // on that same thread.
                                FusedLocationObservables.removeGeofences(context, pendingIntent).observeOn(Schedulers.io()).doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        registeredGeofenceAccessor.deleteAll();
                                        // Clearing before saving keeps the table equal to exactly
                                        // this pass's fences.
                                        registeredGeofenceAccessor.save(items.geofences);
                                        FusedLocationObservables.addGeofences(context, geofences, pendingIntent).toBlocking().lastOrDefault(null);
                                        Timber.d("Finished geofence registration.");
                                    }
                                }).toBlocking().lastOrDefault(null);
                            }
                        }
                    });

                } finally {
                    // Released in finally, so a failure at any step still lets the next
                    // registration proceed.
                    GEOFENCE_REGISTRATION_SEMAPHORE.release();
                }
            }
        };

        // toAsync starts the action on io as soon as call() runs, not on subscription, and the
        // Observable reports completion or the action's error.
        return Async.toAsync(registerGeofenceAction, Schedulers.io()).call();
    }

    /**
     * Merges the three sources into one list. With a location, the list is sorted by edge distance
     * before trimming, so the 80 kept are the nearest. With a null location, merge order decides
     * which 80 survive.
     */
    protected Observable<RegistrationItems> createGeofencesForLocationObservable(final Location location) {
        // Each Region is paired with the cached definitions that share its atdwRegionName, so a
        // region without definitions yields nothing.
        Observable<RegisteredGeofence> regionGeofences = regionAccessor.each().compose(new RegionToRegisteredGeofencesTransformer());

        Observable<RegisteredGeofence> precinctProductsGeofences = precinctAccessor.all()
                .compose(new PrecinctListToRegisteredGeofenceTransformer());

        Observable<RegisteredGeofence> notificationProductsGeofences = productAccessor.readNotificationProducts()
                .compose(new ProductsToRegisteredGeofenceTransformer());

        if (location != null) {
            final Comparators.GeofenceComparator distanceFromHereComparator = new Comparators.GeofenceComparator(location.getLatitude(), location.getLongitude());

            return Observable.merge(regionGeofences, notificationProductsGeofences, precinctProductsGeofences)
                    .toSortedList(distanceFromHereComparator)
                    .map(mapToRegistrationItems(location));
        }
        return Observable.merge(regionGeofences, notificationProductsGeofences, precinctProductsGeofences)
                .toList()
                .map(mapToRegistrationItems(null));
    }

    private Func1<List<RegisteredGeofence>, RegistrationItems> mapToRegistrationItems(final Location location) {
        return new Func1<List<RegisteredGeofence>, RegistrationItems>() {
            @Override
            public RegistrationItems call(List<RegisteredGeofence> registeredGeofences) {
                // Caps the list at 80, so for example 95 candidates keep indices 0 to 79. subList
                // is a view of the sorted list, not a copy.
                List<RegisteredGeofence> geofences =
                        registeredGeofences.size() > 80 ? registeredGeofences.subList(0, 80) : registeredGeofences;
                return new RegistrationItems(location, geofences);
            }
        };
    }

    /**
     * Holds the location used and the chosen fences, with the list wrapped read-only so the
     * records saved are the ones registered.
     */
    final static class RegistrationItems {

        public final Location location;
        public final List<RegisteredGeofence> geofences;

        public RegistrationItems(Location location, List<RegisteredGeofence> geofences) {
            this.location = location;
            this.geofences = Collections.unmodifiableList(geofences);
        }

    }

    /**
     * Not static, because it reads the manager's cached regionGeofences.
     */
    class RegionToRegisteredGeofencesTransformer implements Observable.Transformer<Region, RegisteredGeofence> {

        @Override
        public Observable<RegisteredGeofence> call(Observable<Region> o) {
            // concatMap keeps regions in source order, with each region's fences emitted together.
            return o.concatMap(new Func1<Region, Observable<? extends RegisteredGeofence>>() {
                @Override
                public Observable<? extends RegisteredGeofence> call(final Region region) {
                    final String atdwRegionName = region.atdwRegionName();
                    final Observable<RegionGeofence> geofencesForRegion = regionGeofences.filter(new Func1<RegionGeofence, Boolean>() {
                        @Override
                        public Boolean call(RegionGeofence regionGeofence) {
                            // A definition with a null atdwRegion throws NullPointerException here
                            // and fails the whole pass.
                            return regionGeofence.atdwRegion().equals(atdwRegionName);
                        }
                    });
                    return geofencesForRegion.map(new Func1<RegionGeofence, RegisteredGeofence>() {
                        @Override
                        public RegisteredGeofence call(RegionGeofence regionGeofence) {
                            // The request id is "R-" plus geofencedRegionId, for example "R-42".
                            // The radius comes from the definition, with DWELL as the only
                            // trigger.
                            return RegisteredGeofence.createForRegion("R-" + regionGeofence.geofencedRegionId(), regionGeofence.atdwRegion(),
                                    regionGeofence.geofencedRegionId(), regionGeofence.centerCoordinates().latitude, regionGeofence.centerCoordinates().longitude,
                                    regionGeofence.radius(), Geofence.GEOFENCE_TRANSITION_DWELL);
                        }
                    });
                }
            });
        }

    }

    /**
     * Flattens each emitted list into single precincts. Each gets request id "PR-" plus its
     * atdwId, a fixed radius of 1000 and an ENTER trigger.
     */
    static class PrecinctListToRegisteredGeofenceTransformer implements Observable.Transformer<List<Precinct>, RegisteredGeofence> {

        @Override
        public Observable<RegisteredGeofence> call(Observable<List<Precinct>> o) {
            return o.lift(Functions.<Precinct>flatten())
                    .map(new Func1<Precinct, RegisteredGeofence>() {
                        @Override
                        public RegisteredGeofence call(Precinct precinct) {
                            return RegisteredGeofence.createForPrecinct("PR-" + precinct.atdwId(), precinct.atdwId(),
                                    precinct.centerCoordinates().latitude, precinct.centerCoordinates().longitude,
                                    1000, Geofence.GEOFENCE_TRANSITION_ENTER);
                        }
                    });
        }

    }

    static class ProductsToRegisteredGeofenceTransformer implements Observable.Transformer<List<Product>, RegisteredGeofence> {

        @Override
        public Observable<RegisteredGeofence> call(Observable<List<Product>> o) {
            return o.lift(Functions.<Product>flatten())
                    .filter(new Func1<Product, Boolean>() {
                        @Override
                        public Boolean call(Product product) {
                            // Products missing either coordinate are dropped here, so the asserts
                            // below hold for every product that reaches the mapping.
                            return product.latitude != null && product.longitude != null;
                        }
                    }).map(new Func1<Product, RegisteredGeofence>() {
                        @Override
                        public RegisteredGeofence call(Product product) {
                            assert product.latitude != null;
                            assert product.longitude != null;
                            // The request id is "P-" plus atdwId, and the radius is the shared
                            // GEOFENCE_RADIUS_PRODUCT constant for every product.
                            return RegisteredGeofence.createForProduct("P-" + product.atdwId, product.atdwId,
                                    product.latitude, product.longitude,
                                    Constants.GEOFENCE_RADIUS_PRODUCT, Geofence.GEOFENCE_TRANSITION_ENTER);
                        }
                    });
        }

    }

}
