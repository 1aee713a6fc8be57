/*
 * Coordinates the app's local product database with location, account and sync services: it
 * resolves regions from coordinates, toggles and reconciles bookmarks, records when notifications
 * were shown and exposes live product queries. Writes go through a fresh TransactionScope from the
 * provider and mostly run on the io scheduler via Async, which starts the work when the method is
 * called, not when the result is subscribed. Product changes are posted as ProductChangeEvent on
 * the shared EventStream. The observe and find methods listen to that stream and run their
 * database query again on each event, so a bookmark toggle refreshes any open product list or
 * detail view.
 */
package au.com.tq.connect.lib;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import au.com.tq.connect.common.android.reactivex.EventStream;
import au.com.tq.connect.common.android.reactivex.location.FusedLocationObservables;
import au.com.tq.connect.common.android.util.ConnectivityUtil;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Predicate;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.lib.accessor.FullProductAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.account.User;
import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.db.TransactionScope;
import au.com.tq.connect.lib.db.accessor.BeaconMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.JourneySectionAccessor;
import au.com.tq.connect.lib.db.accessor.PrecinctMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductRegionAccessor;
import au.com.tq.connect.lib.db.accessor.ProductSummaryAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;
import au.com.tq.connect.lib.db.entity.BeaconMetadata;
import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.db.entity.PrecinctMetadata;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.db.entity.ProductMetadata;
import au.com.tq.connect.lib.db.entity.ProductRegion;
import au.com.tq.connect.lib.db.entity.RegionMetadata;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.DrivesFilter;
import au.com.tq.connect.lib.entity.FullProduct;
import au.com.tq.connect.lib.entity.ProductFilter;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.lib.event.ProductChangeEvent;
import au.com.tq.connect.lib.geofence.GeofenceManager;
import au.com.tq.connect.service.queensland.service.AccountService;

import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.inject.Provider;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

import timber.log.Timber;

/**
 * Holds no mutable state of its own; every field is an injected collaborator, and all shared state
 * lives in the database, the event stream and the user account.
 */
public final class ConnectData {
    protected final Context applicationContext;
    protected final ProductSync productSync;
    protected final GeofenceManager geofenceManager;
    protected final ProductMetadataAccessor metadataAccessor;
    protected final PrecinctMetadataAccessor precinctMetadataAccessor ;
    protected final RegionMetadataAccessor regionMetadataAccessor;
    protected final RegionAccessor regionAccessor;
    protected final BeaconMetadataAccessor beaconMetadataAccessor;
    /**
     * Each write calls get() to obtain a scope for that unit of work, so the reads and saves
     * inside one run callback commit or fail together.
     */
    protected final Provider<TransactionScope> transactionScopeProvider;
    protected final FullProductAccessor fullProductAccessor;
    protected final ProductSummaryAccessor summaryAccessor;
    protected final JourneySectionAccessor journeySectionAccessor;
    protected final ProductAccessor productAccessor;
    protected final AccountService accountService;
    protected final UserAccount userAccount;
    /**
     * Carries ProductChangeEvent both ways: the bookmark and notification methods post it, and the
     * observe methods subscribe to it to trigger a fresh query.
     */
    protected final EventStream eventStream;
    protected final ProductRegionAccessor productRegionAccessor;

    public ConnectData(@ApplicationContext Context applicationContext,
                       ProductSync productSync,
                       GeofenceManager geofenceManager,
                       ProductMetadataAccessor productMetadataAccessor,
                       PrecinctMetadataAccessor precinctMetadataAccessor,
                       RegionMetadataAccessor regionMetadataAccessor,
                       BeaconMetadataAccessor beaconMetadataAccessor,
                       FullProductAccessor fullProductAccessor,
                       RegionAccessor regionAccessor,
                       ProductRegionAccessor productRegionAccessor,
                       ProductSummaryAccessor summaryAccessor,
                       JourneySectionAccessor journeySectionAccessor,
                       ProductAccessor productAccessor,
                       AccountService accountService,
                       EventStream eventStream,
                       UserAccount userAccount,
                       Provider<TransactionScope> transactionScopeProvider) {
        this.applicationContext = applicationContext;
        this.productSync = productSync;
        this.geofenceManager = geofenceManager;
        this.metadataAccessor = productMetadataAccessor;
        this.precinctMetadataAccessor = precinctMetadataAccessor;
        this.regionMetadataAccessor = regionMetadataAccessor;
        this.regionAccessor = regionAccessor;
        this.beaconMetadataAccessor = beaconMetadataAccessor;
        this.transactionScopeProvider = transactionScopeProvider;
        this.fullProductAccessor = fullProductAccessor;
        this.summaryAccessor = summaryAccessor;
        this.journeySectionAccessor = journeySectionAccessor;
        this.productAccessor = productAccessor;
        this.accountService = accountService;
        this.userAccount = userAccount;
        this.eventStream = eventStream;
        this.productRegionAccessor = productRegionAccessor;
    }

    /**
     * Starts the sync for all regions on the io scheduler as soon as this method is called,
     * because toAsync(...).call() schedules the action at once; the returned observable only
     * reports completion, emitting a single null then completing, or the error the sync threw.
     */
    public Observable<Void> updateOutdatedProducts() {
        return Async.toAsync(new Action0() {
            @Override
            public void call() {
                productSync.startAtdwProductSyncForAllRegions();
            }
        }, Schedulers.io()).call();
    }

    /**
     * Always ends with a region, never an error, because a missing location, an unmatched location
     * and any failure all go to the same fallback lookup by name.
     */
    public Observable<Region> regionForLastKnownLocation() {
        Func1<Location, Observable<Region>> regionForLocation = new Func1<Location, Observable<Region>>() {
            @Override
            public Observable<Region> call(Location location) {
                Observable<Region> observable;
                // The location observable can emit null when the device has no cached fix, so the
                // fallback lookup replaces the polygon search in that case.
                if (location == null) {
                    Timber.d("No last known location, falling back to Queensland region.");
                    observable = regionAccessor.readByAtdwRegionName("");
                } else {
                    observable = regionForLocation(location.getLatitude(), location.getLongitude());
                }
                return observable;
            }
        };
        // flatMap feeds each emitted location into the polygon search; that search emits null when
        // no boundary contains the point, which the map step below replaces with the fallback
        // region.
        return FusedLocationObservables.requestLastKnownLocation(applicationContext).flatMap(regionForLocation)
                .map(new Func1<Region, Region>() {
                    @Override public Region call(Region region) {
                        if (region == null) {
                            Timber.d("Region not found, falling back to Queensland region.");
                            // The blocking single-read variant is used here because map must
                            // return a Region directly, not an observable.
                            region = regionAccessor.readSingleByAtdwRegionName("");
                        }
                        return region;
                    }
                })
                .onErrorReturn(new Func1<Throwable, Region>() {
                    @Override public Region call(Throwable t) {
                        Timber.e(t, "Error finding region for location, falling back to Queensland region.");
                        return regionAccessor.readSingleByAtdwRegionName("");
                    }
                });
    }

    /**
     * Tests the point against each stored region boundary in the order the accessor emits them,
     * and returns the first region whose polygon contains it, or null when none does.
     */
    protected Observable<Region> regionForLocation(double latitude, double longitude) {
        final com.google.android.gms.maps.model.LatLng point = new com.google.android.gms.maps.model.LatLng(latitude, longitude);

        return regionAccessor.each().firstOrDefault(null, new Func1<Region, Boolean>() {
            @Override
            public Boolean call(Region region) {
                // The false argument makes PolyUtil treat the boundary edges as straight lines on
                // the projected map rather than geodesic curves.
                return PolyUtil.containsLocation(point, region.regionBoundary(), false);
            }
        });
    }

    /**
     * Uses only the first ProductRegion link for the product: if the product has links to regions
     * A then B, only A is looked up. With no links, the empty observable makes singleOrDefault
     * emit null.
     */
    public Observable<Region> findFirstRegionForProduct(String atdwId) {
        return productRegionAccessor.readByProductAtdwId(atdwId)
                .flatMap(new Func1<List<ProductRegion>, Observable<Region>>() {
                    @Override
                    public Observable<Region> call(List<ProductRegion> productRegions) {
                        return productRegions.size() > 0 ? regionAccessor.readByAtdwRegionName(productRegions.get(0).atdwRegionName) : Observable.<Region>empty();
                    }
                })
                .singleOrDefault(null);
    }

    /**
     * Bookmarks need a signed-in user because every bookmark change is also pushed to the account,
     * which needs that user's token.
     */
    public boolean isBookmarkingAvailable() {
        return userAccount.hasActiveUser();
    }

    /**
     * Runs on io at once and emits null when done; without an active user it returns early and
     * changes nothing.
     */
    public Observable<Void> toggleProductBookmark(final String atdwId) {
        // Bookmark product & download extended feed
        return Async.start(new Func0<Void>() {
            @Override
            public Void call() {
                if (!isBookmarkingAvailable()) {
                    Timber.d("Bookmarks are disabled, ignoring toggle bookmark.");
                    return null;
                }

                // The read, flip and save happen in one transaction so the returned metadata
                // matches what was saved.
                ProductMetadata metadata = transactionScopeProvider.get().run(new Func0<ProductMetadata>() {
                    @Override
                    public ProductMetadata call() {
                        // readSingle's result is dereferenced without a check, so a metadata row
                        // for this id must already exist.
                        ProductMetadata metadata = metadataAccessor.readSingle(atdwId);

                        // Treats null as not bookmarked: null becomes true, true becomes false and
                        // false becomes true, so after this line isBookmarked is never null.
                        metadata.isBookmarked = metadata.isBookmarked == null || !metadata.isBookmarked;
                        assert metadata.isBookmarked != null;

                        if (metadata.isBookmarked) {
                            metadata.notificationShown = null; // reset notification-shown flag so we can show again
                        }
                        // Marking the change unsynced makes readUnsyncedProducts return this row,
                        // so synchroniseBookmarksToAccount below pushes it as an add or a remove.
                        metadata.isBookmarkSynced = false; // we want to update bookmark change to account
                        metadata.bookmarkLastEdited = DateTime.now();

                        metadataAccessor.save(metadata);
                        return metadata;
                    }
                });

                // Posted after the transaction commits, so observers that query again see the new
                // bookmark state.
                eventStream.post(new ProductChangeEvent(atdwId));
                // The extended download runs only when a product becomes bookmarked and lacks
                // extended data, for example a newly bookmarked product with hasExtendedData null;
                // unbookmarking never downloads.
                if (productSync.isSyncAvailable() && metadata.isBookmarked != null && metadata.isBookmarked &&
                        (metadata.hasExtendedData==null || !metadata.hasExtendedData)) {
                    // Subscribed separately and not awaited, so the returned observable completes
                    // without waiting for the download; download errors are only logged.
                    productSync.downloadProductDetails(atdwId)
                            .subscribeOn(Schedulers.io())
                            .subscribe(Actions.empty(), new Action1<Throwable>() {
                                @Override public void call(Throwable t) {
                                    Timber.e(t, "Error downloading details of bookmarked product %s.", atdwId);
                                }
                            });
                }

                synchroniseBookmarksToAccount();
                // Runs after the save, so geofence registration sees the new bookmark set.
                geofenceManager.requestGeofenceRegistration();

                return null;
            }
        }, Schedulers.io());
    }

    /**
     * Pulls the account's bookmark list and merges it into local metadata, then pushes any
     * remaining local changes. It returns at once and does nothing offline or without a token.
     */
    public void synchroniseBookmarksFromAccount() {
        if (!ConnectivityUtil.isNetworkConnected(applicationContext)) {
            return;
        }

        Async.start(new Func0<Void>() {
            @Override
            public Void call() {
                final String token = getAuthToken();
                if (TextUtils.isEmpty(token)) {
                    return null;
                }

                transactionScopeProvider.get().run(new Func0<Void>() {
                    @Override
                    public Void call() {
                        // get the current bookmarked products locally
                        final List<ProductMetadata> affectedProducts = metadataAccessor.readBookmarkedProducts();
                        final List<String> localProductIds = Lists.map(affectedProducts, new Func1<ProductMetadata, String>() {
                            @Override
                            public String call(ProductMetadata productMetadata) {
                                return productMetadata.atdwId;
                            }
                        });

                        // get the bookmarked products from account
                        final List<String> accountProductIds = new ArrayList<>(new LinkedHashSet<>(accountService.getBookmarkedProductIds(token)));

                        for (final String accountProductId : accountProductIds) {
                            // Ids are matched ignoring case, so "AB1" from the account and "ab1"
                            // locally count as the same product.
                            boolean productLocallyBookmarked = Lists.contains(localProductIds, new Predicate<String>() {
                                @Override
                                public Boolean call(String s) {
                                    return accountProductId.equalsIgnoreCase(s);
                                }
                            });
                            if (!productLocallyBookmarked) {
                                // An account bookmark with no local bookmark is loaded by id and
                                // added, so it will be marked bookmarked and synced in the loop
                                // below.
                                affectedProducts.add(metadataAccessor.readSingle(accountProductId));
                            }
                        }

                        for (final ProductMetadata product : affectedProducts) {
                            final boolean productBookmarkedInAccount = Lists.contains(accountProductIds, new Predicate<String>() {
                                @Override
                                public Boolean call(String s) {
                                    return product.atdwId.equalsIgnoreCase(s);
                                }
                            });
                            // A product bookmarked locally and synced before, but now absent from
                            // the account, was removed in the account, so it is unbookmarked here
                            // rather than pushed back up.
                            if (product.isBookmarked != null && product.isBookmarked && product.isBookmarkSynced != null && product.isBookmarkSynced && !productBookmarkedInAccount) {
                                // was bookmarked, has been synced previously but is no longer - therefore it was unbookmarked in cloud
                                product.isBookmarked = false;
                                product.bookmarkLastEdited = DateTime.now();
                            } else if (productBookmarkedInAccount) {
                                // resync required either because not bookmarked locally or bookmarked in cloud
                                product.isBookmarked = true;
                                product.bookmarkLastEdited = DateTime.now();
                                product.isBookmarkSynced = true;
                            }
                        }

                        // readSingleOrNew ensures each affected metadata row has a parent Product
                        // row. Products are saved before metadata, so that parent row exists when
                        // the metadata is written.
                        final List<Product> parentProductData = new ArrayList<>();
                        for (ProductMetadata productMetadata : affectedProducts) {
                            final Product product = productAccessor.readSingleOrNew(productMetadata.atdwId);
                            parentProductData.add(product);
                        }

                        productAccessor.save(parentProductData);
                        metadataAccessor.save(affectedProducts);

                        return null;
                    }
                });

                return null;
            }
        }, Schedulers.io())
        .subscribe(new Action1<Void>() {
            @Override public void call(Void aVoid) {
                synchroniseBookmarksToAccount();
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable t) {
                Timber.e(t, "Error synchronising bookmarks from account.");
            }
        });
    }

    /**
     * Pushes each unsynced local bookmark change to the account; it does nothing offline or
     * without a token. The Async result is not returned, so callers cannot wait for it or see its
     * errors.
     */
    public void synchroniseBookmarksToAccount() {
        if (!ConnectivityUtil.isNetworkConnected(applicationContext)) {
            return;
        }

        Async.start(new Func0<Void>() {
            @Override
            public Void call() {
                final String token = getAuthToken();
                if (TextUtils.isEmpty(token)) {
                    return null;
                }

                transactionScopeProvider.get().run(new Func0<Void>() {
                    @Override
                    public Void call() {
                        List<ProductMetadata> unsyncedProducts = metadataAccessor.readUnsyncedProducts();
                        for (ProductMetadata product : unsyncedProducts) {
                            // Bookmarked rows are added. Unbookmarked rows are removed only when
                            // isBookmarkSynced is non-null; toggleProductBookmark always sets it
                            // to false, so a toggled-off bookmark is removed, while a row whose
                            // flag was never set is skipped.
                            if (product.isBookmarked != null && product.isBookmarked) {
                                accountService.addBookmark(token, null, null, product.atdwId);
                            } else if (product.isBookmarkSynced != null) {
                                accountService.removeBookmark(token, null, null, product.atdwId);
                            }
                            // Every row read here is marked synced, including skipped ones, so it
                            // is not returned by readUnsyncedProducts again.
                            product.isBookmarkSynced = true;
                        }
                        // Skips the save when nothing was unsynced.
                        if (unsyncedProducts.size() > 0) {
                            metadataAccessor.save(unsyncedProducts);
                        }
                        return null;
                    }
                });

                return null;
            }
        }, Schedulers.io());
    }

    /**
     * Stores the display time in the product metadata, then posts a change event so product
     * queries refresh; the precinct, region and beacon variants below post no event.
     */
    public Observable<Void> markNotificationShownForProduct(final String atdwId, final DateTime timeDisplayed) {
        return Async.start(new Func0<Void>() {
            @Override
            public Void call() {
                transactionScopeProvider.get().runAction(new Action0() {
                    @Override public void call() {
                        // As in toggling a bookmark, the row must exist, since meta is
                        // dereferenced without a check.
                        ProductMetadata meta = metadataAccessor.readSingle(atdwId);
                        meta.notificationShown = timeDisplayed;
                        metadataAccessor.save(meta);
                    }
                });
                eventStream.post(new ProductChangeEvent(atdwId));
                return null;
            }
        }, Schedulers.io());
    }

    public Observable<Void> markNotificationShownForPrecinct(final String atdwId, final DateTime timeDisplayed) {
        return Async.start(new Func0<Void>() {
            @Override
            public Void call() {
                transactionScopeProvider.get().runAction(new Action0() {
                    @Override public void call() {
                        PrecinctMetadata meta = precinctMetadataAccessor.readSingle(atdwId);
                        meta.notificationShown = timeDisplayed;
                        precinctMetadataAccessor.save(meta);
                    }
                });
                return null;
            }
        }, Schedulers.io());
    }

    /**
     * Region metadata is changed through its builder: a new display status ties the geofence id
     * and region to the display time, is applied with updateDisplayStatus, and the rebuilt
     * metadata is saved.
     */
    public Observable<Void> markNotificationShownForRegion(final String region, final String regionGeofenceId, final DateTime timeDisplayed) {
        return Async.start(new Func0<Void>() {
            @Override
            public Void call() {
                transactionScopeProvider.get().runAction(new Action0() {
                    @Override public void call() {
                        RegionMetadata.Builder metadata = regionMetadataAccessor.readSingle(region).builder();
                        RegionMetadata.DisplayStatus displayStatus = new RegionMetadata.DisplayStatus();

                        displayStatus.geofencedRegionId = regionGeofenceId;
                        displayStatus.atdwRegion = region;
                        displayStatus.notificationShown = timeDisplayed;

                        metadata.updateDisplayStatus(displayStatus);

                        regionMetadataAccessor.save(metadata.build());
                    }
                });
                return null;
            }
        }, Schedulers.io());
    }

    public Observable<Void> markNotificationShownForBeacon(final String beaconId, final DateTime timeDisplayed) {
        return Async.start(new Func0<Void>() {
            @Override
            public Void call() {
                transactionScopeProvider.get().runAction(new Action0() {
                    @Override public void call() {
                        BeaconMetadata meta = beaconMetadataAccessor.readSingle(beaconId);
                        meta.notificationShown = timeDisplayed;
                        beaconMetadataAccessor.save(meta);
                    }
                });
                return null;
            }
        }, Schedulers.io());
    }

    /**
     * Emits a fresh result list for the filter now and after every product change event. It
     * queries again for any product id, since the stream is not filtered by id.
     */
    public Observable<List<ProductSummary>> observeProductSearch(final ProductFilter searchFilter) {

        return eventStream.of(ProductChangeEvent.class)
                // cold observable fires events on subscribe, so when we first subscribe, we want to kick off a search
                .startWith(new ProductChangeEvent("=GU="))
                .observeOn(Schedulers.io())
                .switchMap(new Func1<ProductChangeEvent, Observable<List<ProductSummary>>>() {
                    @Override
                    public Observable<List<ProductSummary>> call(ProductChangeEvent productChangeEvent) {
                        return summaryAccessor.findProducts(searchFilter);
                    }
                });
    }

    /**
     * Same refresh pattern as the filter search, matching on product name within the given
     * category.
     */
    public Observable<List<ProductSummary>> observeProductNameSearch(final String productName,final String category) {

        return eventStream.of(ProductChangeEvent.class)
                // cold observable fires events on subscribe, so when we first subscribe, we want to kick off a search
                .startWith(new ProductChangeEvent("=GU="))
                .observeOn(Schedulers.io())
                .switchMap(new Func1<ProductChangeEvent, Observable<List<ProductSummary>>>() {
                    @Override
                    public Observable<List<ProductSummary>> call(ProductChangeEvent productChangeEvent) {
                        return summaryAccessor.findProductsWithName(productName,category);
                    }
                });
    }

    /**
     * Same refresh pattern, using the drives filter query.
     */
    public Observable<List<ProductSummary>> observeDrivesSearch(final DrivesFilter drivesFilter) {
        return eventStream.of(ProductChangeEvent.class)
                // cold observable fires events on subscribe, so when we first subscribe, we want to kick off a search
                .startWith(new ProductChangeEvent("=GU="))
                .observeOn(Schedulers.io())
                .switchMap(new Func1<ProductChangeEvent, Observable<? extends List<ProductSummary>>>() {
                    @Override
                    public Observable<? extends List<ProductSummary>> call(ProductChangeEvent productChangeEvent) {
                        return summaryAccessor.findDrivesProduct(drivesFilter);
                    }
                });

    }

    /**
     * Builds two refreshing queries, one per featured id group of the region, and pairs their
     * latest lists as first and second.
     */
    public Observable<Pair<List<ProductSummary>, List<ProductSummary>>> observeRegionFeaturedProducts(final Region region) {
        Observable<List<ProductSummary>> featuredGroup1 = eventStream.of(ProductChangeEvent.class)
                .startWith(new ProductChangeEvent("=GU="))
                .observeOn(Schedulers.io())
                .switchMap(new Func1<ProductChangeEvent, Observable<? extends List<ProductSummary>>>() {
                    @Override
                    public Observable<? extends List<ProductSummary>> call(ProductChangeEvent productChangeEvent) {
                        return summaryAccessor.findProductsWithIds(region.featuredAtdwProductIdsGroup1());
                    }
                });

        Observable<List<ProductSummary>> featuredGroup2 = eventStream.of(ProductChangeEvent.class)
                .startWith(new ProductChangeEvent("=GU="))
                .observeOn(Schedulers.io())
                .switchMap(new Func1<ProductChangeEvent, Observable<? extends List<ProductSummary>>>() {
                    @Override
                    public Observable<? extends List<ProductSummary>> call(ProductChangeEvent productChangeEvent) {
                        return summaryAccessor.findProductsWithIds(region.featuredAtdwProductIdsGroup2());
                    }
                });

        // combineLatest emits nothing until both groups have produced a list. After that, one
        // change event can emit twice, once as each group's query finishes.
        return Observable.combineLatest(featuredGroup1, featuredGroup2, new Func2<List<ProductSummary>, List<ProductSummary>, Pair<List<ProductSummary>, List<ProductSummary>>>() {
            @Override public Pair<List<ProductSummary>, List<ProductSummary>> call(List<ProductSummary> productSummaries, List<ProductSummary> productSummaries2) {
                return new Pair<>(productSummaries, productSummaries2);
            }
        });
    }

    /**
     * Featured products for a journey section are looked up by the section's suggested stop names,
     * again refreshed on every product change.
     */
    public Observable<List<ProductSummary>> observeJourneySectionFeaturedProducts(final JourneySection section) {
        return eventStream.of(ProductChangeEvent.class)
                .startWith(new ProductChangeEvent("=GU="))
                .observeOn(Schedulers.io())
                .switchMap(new Func1<ProductChangeEvent, Observable<? extends List<ProductSummary>>>() {
                    @Override
                    public Observable<? extends List<ProductSummary>> call(ProductChangeEvent productChangeEvent) {
                        return summaryAccessor.findProductsWithNames(section.suggestedStopNames);
                    }
                });
    }

    /**
     * Pairs a sync status with the latest full product. The status goes to STATE_EXTENDED at once
     * when extended data is stored, to STATE_UNAVAILABLE when sync is not possible, or to
     * STATE_EXTENDED_PENDING then STATE_EXTENDED or STATE_EXTENDED_FAILURE after a download.
     */
    public Observable<Pair<Integer, FullProduct>> findProductByAtdwId(final String atdwId) {
        // Get product data - download extended feed if required
        // Sync status: 0 unavailable, 1 pending, 2 failed, 3 success
        final Observable<Integer> syncStatus = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // see if we already have extended data - if so, we can return the product immediately
                final ProductMetadata meta = metadataAccessor.readSingle(atdwId);
                if (meta != null && meta.hasExtendedData!=null && meta.hasExtendedData) {
                    Timber.d("Extended already available");
                    subscriber.onNext(FullProduct.STATE_EXTENDED);
                    subscriber.onCompleted();
                    return;
                }

                // server sync available? If so, get extended data
                Timber.d("Need to get extra data");
                if (productSync.isSyncAvailable()) {
                    Timber.d("Extended - pending");
                    subscriber.onNext(FullProduct.STATE_EXTENDED_PENDING);
                    // Adding the download subscription to the subscriber cancels the download when
                    // the caller unsubscribes.
                    subscriber.add(productSync.downloadProductDetails(atdwId)
                            .subscribe(new Action1<ProductSync.SyncResult>() {
                                @Override
                                public void call(ProductSync.SyncResult syncResult) {
                                    // Only RESULT_SUCCESS counts as success; any other value
                                    // reports STATE_EXTENDED_FAILURE.
                                    if (syncResult.result == ProductSync.SyncResult.RESULT_SUCCESS) {
                                        Timber.d("Extended - success");
                                        subscriber.onNext(FullProduct.STATE_EXTENDED);
                                    } else {
                                        Timber.d("Extended - failure");
                                        subscriber.onNext(FullProduct.STATE_EXTENDED_FAILURE);
                                    }
                                    subscriber.onCompleted();
                                }
                            })
                    );
                } else {
                    Timber.d("Extended - unavailable");
                    subscriber.onNext(FullProduct.STATE_UNAVAILABLE);
                    subscriber.onCompleted();
                }
            }
        })
        .serialize();

        // now get actual product from database
        final Observable<FullProduct> productObservable = eventStream.of(ProductChangeEvent.class)
                .filter(ProductChangeEvent.filter(atdwId))
                .startWith(new ProductChangeEvent(atdwId))
                .observeOn(Schedulers.io())
                .switchMap(new Func1<ProductChangeEvent, Observable<FullProduct>>() {
                    @Override
                    public Observable<FullProduct> call(ProductChangeEvent productChangeEvent) {
                        return fullProductAccessor.readFullProductData(atdwId);
                    }
                });

        // subscribeOn moves the metadata read and download start off the caller's thread.
        // combineLatest emits once both a status and a product exist, then on each change of
        // either, so a detail view sees PENDING with the basic product, then the final status with
        // any refreshed product.
        return Observable.combineLatest(syncStatus.subscribeOn(Schedulers.io()), productObservable, new Func2<Integer, FullProduct, Pair<Integer,FullProduct>>() {
            @Override
            public Pair<Integer, FullProduct> call(Integer integer, FullProduct fullProduct) {
                return new Pair<>(integer, fullProduct);
            }
        });
    }

    /**
     * Maps the product's journey sections to their service ids in the order read; a product with
     * no sections yields an empty list.
     */
    public Observable<List<String>> findJourneySectionsByAtdwId(String atdwId){
        return journeySectionAccessor.readSectionsForProduct(atdwId)
                .map(new Func1<List<JourneySection>, List<String>>() {
                    @Override public List<String> call(List<JourneySection> journeySections) {
                        List<String> sections = new ArrayList<>();
                        for (JourneySection section : journeySections) {
                            sections.add(section.serviceId);
                        }

                        return sections;
                    }
                });
    }

    /**
     * Returns null without an active user; otherwise the token type and access token joined by one
     * space, so type "T" and token "X" give "T X".
     */
    private String getAuthToken() {
        final String authToken;
        if (!userAccount.hasActiveUser()) {
            authToken = null;
        } else {
            // toBlocking().first() blocks the calling thread until the account emits a user, so
            // this is only called inside the io-scheduled sync work.
            final User activeUser = userAccount.getActiveUser().toBlocking().first();
            authToken = String.format("%s %s", activeUser.tokenType(), activeUser.accessToken());
        }
        return authToken;
    }
}
