/*
 * Keeps the local product database in step with the ATDW product search service and the tips
 * service. The incremental sync picks regions whose product or journey data is more than 24 whole
 * hours old. It requests changed summaries page by page, applies each page in its own transaction,
 * and only then stamps the region's last-updated time in region metadata. The full download does
 * the same for every searchable region without a delta. downloadProductDetails fetches one
 * product's full detail and sets its hasExtendedData flag, which summary updates clear again.
 * downloadLock stops the two bulk paths from overlapping, and a one-permit semaphore serializes
 * detail downloads.
 */
package au.com.tq.connect.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import au.com.tq.connect.atdw.Constants;
import au.com.tq.connect.atdw.ProductSearch;
import au.com.tq.connect.atdw.entity.AddressSummary;
import au.com.tq.connect.atdw.entity.InternetPointSummary;
import au.com.tq.connect.atdw.entity.Product;
import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.atdw.entity.ProductSearchResult;
import au.com.tq.connect.atdw.service.ProductSearchService;
import au.com.tq.connect.common.android.reactivex.EventStream;
import au.com.tq.connect.common.android.util.ConnectivityUtil;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.db.TransactionScope;
import au.com.tq.connect.lib.db.accessor.JourneyAccessor;
import au.com.tq.connect.lib.db.accessor.JourneySectionAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAddressAccessor;
import au.com.tq.connect.lib.db.accessor.ProductClassificationAccessor;
import au.com.tq.connect.lib.db.accessor.ProductCommunicationAccessor;
import au.com.tq.connect.lib.db.accessor.ProductInternetAccessor;
import au.com.tq.connect.lib.db.accessor.ProductLinksAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMediaAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductRegionAccessor;
import au.com.tq.connect.lib.db.accessor.ProductTipAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;
import au.com.tq.connect.lib.db.entity.Journey;
import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.db.entity.ProductAddress;
import au.com.tq.connect.lib.db.entity.ProductClassification;
import au.com.tq.connect.lib.db.entity.ProductCommunication;
import au.com.tq.connect.lib.db.entity.ProductInternetPoint;
import au.com.tq.connect.lib.db.entity.ProductLink;
import au.com.tq.connect.lib.db.entity.ProductMedia;
import au.com.tq.connect.lib.db.entity.ProductMetadata;
import au.com.tq.connect.lib.db.entity.ProductRegion;
import au.com.tq.connect.lib.db.entity.ProductTip;
import au.com.tq.connect.lib.db.entity.RegionMetadata;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.lib.event.ProductChangeEvent;
import au.com.tq.connect.lib.mapper.atdw.DetailToClassificationListMapper;
import au.com.tq.connect.lib.mapper.atdw.DetailToJourneyMapper;
import au.com.tq.connect.lib.mapper.atdw.DetailToLinkListMapper;
import au.com.tq.connect.lib.mapper.atdw.DetailToMediaListMapper;
import au.com.tq.connect.lib.mapper.atdw.DetailToProductMapper;
import au.com.tq.connect.lib.mapper.atdw.ProductCommunicationMapper;
import au.com.tq.connect.service.vic.entity.Tip;
import au.com.tq.connect.service.vic.entity.TipsResponse;
import au.com.tq.connect.service.vic.service.TipsService;

import com.google.android.gms.maps.model.LatLng;

import dagger.Lazy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Apart from the two locks, instances hold only their injected dependencies. Sync progress lives
 * in region metadata and in shared preferences, so a new instance picks up where the last run
 * stopped.
 */
public final class ProductSync {

    /**
     * Inside a bulk transaction, yieldTransactionIfContended is called before product index 0, 10,
     * 20 and so on. A 25-product page therefore makes three checks, at indexes 0, 10 and 20.
     */
    public static final int YIELD_TRANSACTION_PRODUCT_COUNT = 10;

    /**
     * Outcome of one detail download, carrying the requested id so a caller merging several
     * downloads can tell them apart. RESULT_FAILURE covers interruption and RetrofitError; any
     * other error goes to onError instead of producing a SyncResult.
     */
    public static final class SyncResult {
        public static final int RESULT_FAILURE = 1;
        public static final int RESULT_SUCCESS = 0;

        public final String atdwId;
        public final int result;

        public SyncResult(String atdwId, int result) {
            this.atdwId = atdwId;
            this.result = result;
        }
    }

    /**
     * Both the region filter and the tips check need strictly more than this many whole hours.
     * Hours.hoursBetween truncates, so a gap of 24 hours 59 minutes counts as 24 and does not
     * trigger a sync, while a gap of 25 hours does.
     */
    protected static final Hours MIN_HOURS_BETWEEN_PRODUCT_SYNC = Hours.hours(24);
    /**
     * Written only by getSignatureProduct and only with a non-empty list. An empty or failed
     * signature request leaves the previous value, which is null until the first success.
     */
    public static List<Product> productSignature;

    /**
     * One permit, so concurrent subscribers to downloadProductDetails run their fetch and database
     * write one at a time rather than in parallel.
     */
    protected final Semaphore processRequestLock = new Semaphore(1);
    /**
     * Held for the whole of either bulk sync, so the incremental sync and the full download never
     * interleave their region and product writes.
     */
    protected final ReentrantLock downloadLock = new ReentrantLock();

    private final ProductSearchService searchService;
    private final TipsService tipsService;
    private final ProductAccessor productAccessor;
    private final ProductAddressAccessor addressAccessor;
    private final ProductMediaAccessor mediaAccessor;
    private final ProductCommunicationAccessor commsAccessor;
    private final ProductLinksAccessor linksAccessor;
    private final ProductClassificationAccessor classificationsAccessor;
    /**
     * Resolved with get() at each write, so the transaction scope is only obtained when a write
     * first needs it.
     */
    private final Lazy<TransactionScope> transactionScope;
    private final ProductMetadataAccessor metadataAccessor;
    private final ProductInternetAccessor internetAccessor;
    private final RegionAccessor regionAccessor;
    private final RegionMetadataAccessor regionMetadataAccessor;
    private final ProductRegionAccessor productRegionAccessor;
    private final ProductTipAccessor productTipAccessor;
    private final JourneyAccessor journeyAccessor;
    private final JourneySectionAccessor journeySectionAccessor;
    private final EventStream eventStream;
    private final Context applicationContext;


    public ProductSync(ProductSearchService searchService,
                       TipsService tipsService,
                       ProductAccessor productAccessor,
                       ProductAddressAccessor addressAccessor,
                       ProductMediaAccessor mediaAccessor,
                       ProductCommunicationAccessor commsAccessor,
                       ProductLinksAccessor linksAccessor,
                       ProductClassificationAccessor classificationsAccessor,
                       Lazy<TransactionScope> transactionScope,
                       ProductMetadataAccessor metadataAccessor,
                       ProductInternetAccessor internetAccessor,
                       RegionAccessor regionAccessor,
                       RegionMetadataAccessor regionMetadataAccessor,
                       ProductRegionAccessor productRegionAccessor,
                       ProductTipAccessor productTipAccessor,
                       JourneyAccessor journeyAccessor,
                       JourneySectionAccessor journeySectionAccessor,
                       EventStream eventStream,
                       @ApplicationContext Context applicationContext) {

        this.searchService = searchService;
        this.tipsService = tipsService;
        this.productAccessor = productAccessor;
        this.addressAccessor = addressAccessor;
        this.mediaAccessor = mediaAccessor;
        this.commsAccessor = commsAccessor;
        this.linksAccessor = linksAccessor;
        this.classificationsAccessor = classificationsAccessor;
        this.transactionScope = transactionScope;
        this.metadataAccessor = metadataAccessor;
        this.internetAccessor = internetAccessor;
        this.regionAccessor = regionAccessor;
        this.regionMetadataAccessor = regionMetadataAccessor;
        this.productRegionAccessor = productRegionAccessor;
        this.productTipAccessor = productTipAccessor;
        this.journeyAccessor = journeyAccessor;
        this.journeySectionAccessor = journeySectionAccessor;
        this.eventStream = eventStream;
        this.applicationContext = applicationContext;
    }

    /**
     * Reports only current network connectivity. None of the sync methods in this class call it,
     * so any connectivity check happens before a sync is started.
     */
    public boolean isSyncAvailable() {
        return ConnectivityUtil.isNetworkConnected(applicationContext);
    }

    /**
     * Returns a cold Observable, so nothing is fetched until subscription and each subscription
     * repeats the fetch and write. Both success and RetrofitError end with exactly one SyncResult
     * followed by onCompleted. Any other Throwable is passed to onError and no SyncResult is
     * emitted.
     */
    public Observable<SyncResult> downloadProductDetails(final String atdwId) {
        return Observable.create(new Observable.OnSubscribe<SyncResult>() {
            @Override
            public void call(Subscriber<? super SyncResult> subscriber) {
                try {
                    // If the thread is interrupted while waiting, no permit was taken. The handler
                    // therefore returns before reaching the try/finally that releases one, which
                    // keeps the permit count at one.
                    processRequestLock.acquire(1);
                } catch (InterruptedException e) {
                    Timber.e(e, "Interrupted");
                    subscriber.onNext(new SyncResult(atdwId, SyncResult.RESULT_FAILURE));
                    subscriber.onCompleted();
                    return;
                }

                SyncResult result;
                try {
                    final ProductDetail atdwProduct;
                    try {
                        // Only RetrofitError is turned into a failure result here. An exception
                        // from the database write in applyProductDetailUpdate falls through to the
                        // outer catch and reaches the subscriber as onError.
                        atdwProduct = searchService.getProduct(atdwId);
                        applyProductDetailUpdate(atdwProduct);
                        result = new SyncResult(atdwId, SyncResult.RESULT_SUCCESS);
                    } catch (RetrofitError e) {
                        Timber.e(e, "Network or service error prevented product download for %s from completing.", atdwId);
                        result = new SyncResult(atdwId, SyncResult.RESULT_FAILURE);
                    }
                } catch (Throwable t) {
                    Timber.e(t, "Unhandled error processing product data for %s", atdwId);
                    subscriber.onError(t);
                    return;
                }
                finally {
                    // Released on every path that took the permit, including onError, and before
                    // the result is emitted. A slow subscriber in onNext therefore does not hold
                    // up the next download.
                    processRequestLock.release(1);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Replaces the detail-level rows for one product inside a single transaction and posts the
     * change event once runAction has returned. The product row is saved after its child lists.
     * The metadata row is then read back and marked as having extended data, a flag that
     * applyProductSummaryUpdate later resets to false.
     */
    protected void applyProductDetailUpdate(final ProductDetail atdwProduct) {
        final String prodId = atdwProduct.productId;
        transactionScope.get().runAction(new Action0() {
            @Override
            public void call() {
                // Only JOURNEY products keep journey rows. Existing sections are deleted before
                // the mapped ones are saved, so sections from an earlier detail do not survive.
                // For any other category both journey and section rows are dropped, for example
                // when a product's category is no longer JOURNEY.
                if ("JOURNEY".equals(atdwProduct.productCategory)) {
                    Pair<Journey, List<JourneySection>> journeyAndSections = new DetailToJourneyMapper(journeyAccessor).call(atdwProduct);
                    journeyAccessor.save(journeyAndSections.first);
                    journeySectionAccessor.deleteAllForProduct(prodId);
                    journeySectionAccessor.save(journeyAndSections.second);
                } else {
                    journeySectionAccessor.deleteAllForProduct(prodId);
                    journeyAccessor.deleteAllForProduct(prodId);
                }
                List<ProductMedia> media = new DetailToMediaListMapper().call(atdwProduct);
                List<ProductLink> links = new DetailToLinkListMapper().call(atdwProduct);
                List<ProductClassification> classifications = new DetailToClassificationListMapper().call(atdwProduct);
                // Communication rows come from the detail's full communication list. They replace
                // the email, phone and web rows that a summary update writes for the same product.
                List<ProductCommunication> comms = Lists.map(atdwProduct.communication, new ProductCommunicationMapper(prodId));
                commsAccessor.replaceExistingForProduct(prodId, comms);
                mediaAccessor.replaceExistingForProduct(prodId, media);
                linksAccessor.replaceExistingForProduct(prodId, links);
                classificationsAccessor.replaceExistingForProduct(prodId, classifications);

                productAccessor.save(new DetailToProductMapper(productAccessor).call(atdwProduct));

                // Precondition: a metadata row already exists for prodId, because the result of
                // readSingle is written to directly.
                ProductMetadata meta = metadataAccessor.readSingle(prodId);
                meta.hasExtendedData = true;
                metadataAccessor.save(meta);
            }
        });

        // Posted outside the transaction, so listeners hear about the change only after runAction
        // has returned.
        eventStream.post(new ProductChangeEvent(atdwProduct.productId));
    }

    /**
     * Runs the incremental sync on the calling thread and blocks until every request has finished.
     * Stale regions get their products first, then journeys for regions whose journey data is
     * stale, and tips come last. Tips are refreshed when their own window has passed or when any
     * region was updated in this run, since new products can make more tips eligible to be kept.
     */
    public void startAtdwProductSyncForAllRegions() {
        try {
            downloadLock.lock();

            boolean atLeastOneRegionSynced = false;

            // Requested before the region loops. Its subscriber ignores errors and completion, so
            // its outcome has no effect on the rest of the sync.
            getSignatureProduct();

            // update.second is the date of the region's last product sync and is used as the
            // search delta. A region never synced gets the epoch date.
            for (Pair<Region, LocalDate> update : findRegionsRequiringUpdates().toBlocking().toIterable()) {
                Timber.d("Updating products for region %s", update.first);
                // Each page is applied in its own transaction. The region's timestamp moves
                // forward only once every page has been applied.
                final long productsSyncStarted = System.currentTimeMillis();
                // Pages from the three merged category searches arrive in whatever order the
                // requests complete. Each page is applied as soon as it is received.
                for (List<Product> next : requestProductsForRegion(update.first, update.second).toBlocking().toIterable()) {
                    applyProductSummaryDataToDb(update.first, next);
                }
                // The start time, not the finish time, is stored. Changes published while this
                // download was running therefore fall inside the next delta.
                updateRegionProductsLastUpdated(update.first, productsSyncStarted);
                atLeastOneRegionSynced = true;
            }

            // Journeys use journeyProductsLastUpdated, which is tracked separately, so a region
            // can be current for products and still stale for journeys.
            for (Pair<Region, LocalDate> update : findRegionsRequiringJourneyUpdates().toBlocking().toIterable()) {
                Timber.d("Updating journeys for region %s.", update.first);

                final long journeysSyncStarted = System.currentTimeMillis();
                // Each page carries the classification and route attribute of the search that
                // produced it. These become the journey's trip type and route type.
                for (Pair<JourneyRequestContext, List<Product>> next : requestJourneys(update.second, update.first).toBlocking().toIterable()) {
                    applyProductJourneySummaryDataToDb(update.first, next.second, next.first.routeAttribute, next.first.classification);
                }
                updateRegionJourneysLastUpdated(update.first, journeysSyncStarted);

                atLeastOneRegionSynced = true;
            }

            // shouldSyncProductTips is evaluated first on every run, so its log line appears even
            // when a region was synced.
            if (shouldSyncProductTips() || atLeastOneRegionSynced) {
                refreshAllProductTips();

                // Stamped only after refreshAllProductTips returns normally. If the refresh
                // throws, the old timestamp stays and the next run tries again, while the finally
                // block still releases downloadLock.
                updateProductTipsLastSync();
            }
        } finally {
            downloadLock.unlock();
        }
    }

    /**
     * Errors and completion are ignored. Each non-empty list passed to onNext replaces
     * productSignature, so when several arrive the last one is kept.
     */
    private void getSignatureProduct() {
        requestProductsSignature().subscribe(new Subscriber<List<Product>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<Product> products) {
                if (products != null && products.size() > 0) {
                    productSignature = products;
                }
            }
        });
    }


    /**
     * Full download: every region with an ATDW region name is fetched without a delta, whatever
     * its stored timestamps are. Both timestamps are stamped afterwards. Unlike the incremental
     * sync, this path does not refresh product tips.
     */
    public void startAtdwDownloadProductsForAllRegions() {
        try {
            downloadLock.lock();

            // Regions without an ATDW region name cannot be searched, so they are skipped here, as
            // they are in findRegionsForUpdates.
            Observable<Region> regions = regionAccessor.each().filter(new Func1<Region, Boolean>() {
                @Override
                public Boolean call(Region region) {
                    return !TextUtils.isEmpty(region.atdwRegionName());
                }
            });

            for (final Region region : regions.toBlocking().toIterable()) {
                final long productsSyncStarted = System.currentTimeMillis();
                // A null delta is passed here, unlike the incremental path, which passes the date
                // of the last sync.
                for (List<Product> next : requestProductsForRegion(region, null).toBlocking().toIterable()) {
                    applyProductSummaryDataToDb(region, next);
                }
                updateRegionProductsLastUpdated(region, productsSyncStarted);

                // The journey pass starts only after the region's product timestamp is stored, so
                // a failure in the journey pass leaves the products marked as done.
                final long journeysSyncStarted = System.currentTimeMillis();
                for (Pair<JourneyRequestContext, List<Product>> next : requestJourneys(null, region).toBlocking().toIterable()) {
                    applyProductJourneySummaryDataToDb(region, next.second, next.first.routeAttribute, next.first.classification);
                }
                updateRegionJourneysLastUpdated(region, journeysSyncStarted);
            }
        } finally {
            downloadLock.unlock();
        }
    }

    /**
     * Reads the tips timestamp from the private sync_metadata preferences file. A missing key
     * means tips were never synced, which always triggers a refresh. Otherwise the stored epoch
     * milliseconds are converted to ATDW local time and compared against the 24-hour minimum.
     */
    private boolean shouldSyncProductTips() {
        final SharedPreferences sp = applicationContext.getSharedPreferences("sync_metadata", Context.MODE_PRIVATE);

        final boolean needsSync;
        // The key is checked first so that "never synced" is told apart from a stored value,
        // instead of relying on the 0 default.
        if (sp.contains("tips_last_sync")) {

            final LocalDateTime tipsLastSynced = new LocalDateTime(
                    sp.getLong("tips_last_sync", 0L),
                    Constants.ATDW_TIME_ZONE
            );
            Timber.d("Product tips data last synced %s", tipsLastSynced);

            needsSync = Hours.hoursBetween(tipsLastSynced, LocalDateTime.now(Constants.ATDW_TIME_ZONE)).isGreaterThan(MIN_HOURS_BETWEEN_PRODUCT_SYNC);
        } else {
            Timber.d("No product tips last sync date recorded");

            needsSync = true;
        }

        return needsSync;
    }

    private void updateProductTipsLastSync() {
        final SharedPreferences sp = applicationContext.getSharedPreferences("sync_metadata", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the timestamp is on disk before the bulk sync releases
        // downloadLock.
        sp.edit().putLong("tips_last_sync", System.currentTimeMillis()).commit();
    }

    /**
     * Rebuilds the whole tips table from one service response inside a single transaction.
     * Everything is deleted, then each tip whose by and for products both exist locally is saved.
     * A response with null tips returns early and keeps the existing tips, while an empty list
     * clears them all.
     */
    private void refreshAllProductTips() {
        final TipsResponse response = tipsService.vicTips();
        if (response.tips == null) {
            Timber.w("Tips service returned no tips, doing nothing.");
            return;
        }

        transactionScope.get().run(new TransactionScope.Transaction<Void>() {
            @Override
            public Void call() {

                // Runs inside the same transaction as the re-inserts, so readers never see the
                // table half rebuilt once the transaction ends.
                productTipAccessor.deleteAll();
                int sz = response.tips.size();
                for (int idx = 0; idx < sz; idx++) {
                    // Yields every 50 tips and skips index 0. A 120-tip response therefore yields
                    // at indexes 50 and 100.
                    if (idx > 0 && idx % 50 == 0) {
                        yieldTransactionIfContended();
                    }

                    Tip tip = response.tips.get(idx);

                    // Tips that refer to a product not in the local database are dropped, so this
                    // refresh keeps only tips between products that a region sync has stored.
                    if (productAccessor.productExists(tip.byProductAtdwId) && productAccessor.productExists(tip.forProductAtdwId)) {

                        final String forProduct = tip.forProductAtdwId;
                        final String byProduct = tip.byProductAtdwId;

                        // The lookup can find a tip saved earlier in this same loop. When the
                        // response repeats a by/for pair, the later entry's text and sort index
                        // overwrite the earlier ones.
                        ProductTip productTip = productTipAccessor.single(byProduct, forProduct);
                        if (productTip == null) {
                            productTip = new ProductTip();
                            productTip.byProductAtdwId = byProduct;
                            productTip.forProductAtdwId = forProduct;
                        } else {
                            Timber.w("Duplicate tip, previously written value will be overwritten - for product: %s, by product: %s", forProduct, byProduct);
                        }

                        productTip.text = tip.text;
                        productTip.sortIndex = tip.sortIndex;

                        // One specific by/for product pair is never saved
                        if (!productTip.byProductAtdwId.equals("56b260d02880253d74c49451") || !productTip.forProductAtdwId.equals("56b25fae7b935fbe730df0ce")) {
                            productTipAccessor.save(productTip);
                        }
                    }
                }

                return null;
            }
        });

        // A single event is posted for the whole refresh, after the transaction has run.
        eventStream.post(new ProductChangeEvent("=GU="));
    }


    /**
     * Selects the product timestamp of each region for the shared age filter.
     */
    private Observable<Pair<Region, LocalDate>> findRegionsRequiringUpdates() {
        return findRegionsForUpdates(new Func1<RegionMetadata, Long>() {
            @Override
            public Long call(RegionMetadata regionMetadata) {
                return regionMetadata.productsLastUpdated;
            }
        });
    }

    /**
     * Selects the journey timestamp of each region, so journeys age independently of products.
     */
    private Observable<Pair<Region, LocalDate>> findRegionsRequiringJourneyUpdates() {
        return findRegionsForUpdates(new Func1<RegionMetadata, Long>() {
            @Override
            public Long call(RegionMetadata regionMetadata) {
                return regionMetadata.journeyProductsLastUpdated;
            }
        });
    }

    /**
     * Emits each searchable region whose selected timestamp is more than 24 whole hours old,
     * paired with that timestamp's date. A null timestamp becomes the epoch, so a region never
     * synced always passes the filter. A timestamp 30 hours old passes and maps to its own date in
     * the ATDW time zone, while one 10 hours old is dropped.
     */
    private Observable<Pair<Region, LocalDate>> findRegionsForUpdates(final Func1<RegionMetadata, Long> readLastUpdated) {
        return regionAccessor.each().filter(new Func1<Region, Boolean>() {
            @Override
            public Boolean call(Region region) {
                return !TextUtils.isEmpty(region.atdwRegionName());
            }
        }).map(new Func1<Region, Pair<Region, LocalDateTime>>() {
            @Override
            public Pair<Region, LocalDateTime> call(Region region) {
                final LocalDateTime lastUpdateLocalDt;
                // Assumes a metadata row exists for every named region, because the selector reads
                // a field from the returned row directly.
                final Long lastUpdated = readLastUpdated.call(regionMetadataAccessor.readSingle(region.atdwRegionName()));
                if (lastUpdated == null) {
                    lastUpdateLocalDt = new LocalDateTime(0L, Constants.ATDW_TIME_ZONE);
                } else {
                    lastUpdateLocalDt = new LocalDateTime(lastUpdated, Constants.ATDW_TIME_ZONE);
                }

                return new Pair<>(region, lastUpdateLocalDt);
            }
        }).filter(new Func1<Pair<Region, LocalDateTime>, Boolean>() {
            @Override
            public Boolean call(Pair<Region, LocalDateTime> pair) {
                Timber.d("Filtering region %s based on age of product data (%s).", pair.first.displayName(), pair.second);
                // Regions are filtered lazily as the caller iterates, so the age is checked
                // against the clock at that moment, not when the method was called.
                return Hours.hoursBetween(pair.second, LocalDateTime.now(Constants.ATDW_TIME_ZONE)).isGreaterThan(MIN_HOURS_BETWEEN_PRODUCT_SYNC);
            }
        }).map(new Func1<Pair<Region, LocalDateTime>, Pair<Region, LocalDate>>() {
            @Override
            public Pair<Region, LocalDate> call(Pair<Region, LocalDateTime> pair) {
                // Only the date is kept, so the delta has day precision rather than the
                // millisecond precision of the stored timestamp.
                return new Pair<>(pair.first, pair.second.toLocalDate());
            }
        });
    }


    /**
     * Builds eight journey searches over the region's boundary polygon. ITINERARY and DAYTRIP each
     * get one search without a route attribute and one for each of the one-way, return and circuit
     * attributes. Their paged results are merged, with each page tagged by its
     * JourneyRequestContext. A journey that matches several searches is applied several times, and
     * each pass adds its route type.
     */
    private Observable<Pair<JourneyRequestContext, List<Product>>> requestJourneys(LocalDate delta, Region region) {
        List<LatLng> regionBounds = new ArrayList<>(region.regionBoundary());
        // A region with no boundary points yields no journey pages. The caller still stamps that
        // region's journey timestamp.
        if (regionBounds.size() == 0) {
            return Observable.empty();
        }

        // Closes the polygon by appending the first point to a copy of the region's boundary
        // when the first and last points differ.
        if (!regionBounds.get(0).equals(regionBounds.get(regionBounds.size() - 1))) {
            regionBounds.add(regionBounds.get(0));
        }

        // All eight searches come from this one builder, and each setClassifications or
        // setAttributes call changes it before build(). The order of these calls therefore decides
        // what each search carries.
        final ProductSearch.Builder base = new ProductSearch.Builder()
                .addAllFields()
                .setFilterCategories(Lists.from(new String[]{"JOURNEY"}))
                .setDelta(delta == null ? null : delta)
                .setResultsPerPage(ProductSearchService.MAX_RESULTS_PER_PAGE)
                .setPolygon(regionBounds);


        final JourneyRequestContext itineraryCtx = new JourneyRequestContext("ITINERARY", null);
        ProductSearch itinerary = base.setClassifications("ITINERARY").build();

        final JourneyRequestContext itineraryOneWayCtx = new JourneyRequestContext("ITINERARY", "ONEWAY");
        ProductSearch itineraryOneWay = base.setClassifications("ITINERARY").setAttributes("RTYPEONEWAY").build();

        final JourneyRequestContext itineraryReturnCtx = new JourneyRequestContext("ITINERARY", "RETURN");
        ProductSearch itineraryReturn = base.setClassifications("ITINERARY").setAttributes("RTYPERETURN").build();

        final JourneyRequestContext itineraryCircuitCtx = new JourneyRequestContext("ITINERARY", "CIRCUIT");
        ProductSearch itineraryCircuit = base.setClassifications("ITINERARY").setAttributes("RTYPECIRCUIT").build();


        final JourneyRequestContext dayTripCtx = new JourneyRequestContext("DAYTRIP", null);
        // Called with no arguments because the builder still holds RTYPECIRCUIT from the itinerary
        // circuit search built just before this one.
        ProductSearch dayTrip = base.setClassifications("DAYTRIP").setAttributes().build();

        final JourneyRequestContext dayTripOneWayCtx = new JourneyRequestContext("DAYTRIP", "ONEWAY");
        ProductSearch dayTripOneWay = base.setClassifications("DAYTRIP").setAttributes("RTYPEONEWAY").build();

        final JourneyRequestContext dayTripReturnCtx = new JourneyRequestContext("DAYTRIP", "RETURN");
        ProductSearch dayTripReturn = base.setClassifications("DAYTRIP").setAttributes("RTYPERETURN").build();

        final JourneyRequestContext dayTripCircuitCtx = new JourneyRequestContext("DAYTRIP", "CIRCUIT");
        ProductSearch dayTripCircuit = base.setClassifications("DAYTRIP").setAttributes("RTYPECIRCUIT").build();

        // mergeWith subscribes to all eight searches, so pages from different searches can arrive
        // in any order and interleave.
        return itinerary.allAccumulatedProducts(searchService).map(new JourneyRequestContext.AddContext(itineraryCtx))
                .mergeWith(itineraryOneWay.allAccumulatedProducts(searchService).map(new JourneyRequestContext.AddContext(itineraryOneWayCtx)))
                .mergeWith(itineraryReturn.allAccumulatedProducts(searchService).map(new JourneyRequestContext.AddContext(itineraryReturnCtx)))
                .mergeWith(itineraryCircuit.allAccumulatedProducts(searchService).map(new JourneyRequestContext.AddContext(itineraryCircuitCtx)))
                .mergeWith(dayTrip.allAccumulatedProducts(searchService).map(new JourneyRequestContext.AddContext(dayTripCtx)))
                .mergeWith(dayTripOneWay.allAccumulatedProducts(searchService).map(new JourneyRequestContext.AddContext(dayTripOneWayCtx)))
                .mergeWith(dayTripReturn.allAccumulatedProducts(searchService).map(new JourneyRequestContext.AddContext(dayTripReturnCtx)))
                .mergeWith(dayTripCircuit.allAccumulatedProducts(searchService).map(new JourneyRequestContext.AddContext(dayTripCircuitCtx)));
    }

    /**
     * Three searches share the same region, delta and page size but use different category
     * filters: the general categories, EVENT and INFO. Their page streams are merged, so the
     * caller sees a single sequence of product pages.
     */
    private Observable<List<Product>> requestProductsForRegion(Region region, LocalDate delta) {
        ProductSearch prodSearch = new ProductSearch.Builder()
                .setFilterCategories(Lists.from(new String[]{"ACCOMM",
                        "DESTINFO",
                        "RESTAURANT",
                        "ATTRACTION",
                        "TOUR",
                        "HIRE"}))
                .addAllFields()
                .setDelta(delta == null ? null : delta)
                .setRegion(region.atdwRegionName())
                .setResultsPerPage(ProductSearchService.MAX_RESULTS_PER_PAGE)
                .build();

        ProductSearch eventSearch = new ProductSearch.Builder()
                .setFilterCategories(Lists.from(new String[]{"EVENT"}))
                .addAllFields()
                .setDelta(delta == null ? null : delta)
                .setRegion(region.atdwRegionName())
                .setResultsPerPage(ProductSearchService.MAX_RESULTS_PER_PAGE)
                .build();

        ProductSearch infoSearch = new ProductSearch.Builder()
                .setFilterCategories(Lists.from(new String[]{"INFO"}))
                .addAllFields()
                .setDelta(delta != null ? delta : null)
                .setRegion(region.atdwRegionName())
                .setResultsPerPage(ProductSearchService.MAX_RESULTS_PER_PAGE)
                .build();

        return prodSearch.allAccumulatedProducts(searchService)
                .mergeWith(eventSearch.allAccumulatedProducts(searchService))
                .mergeWith(infoSearch.allAccumulatedProducts(searchService));


    }

    private Observable<List<Product>> requestProductsSignature() {
        // Built with no settings at all, and its results are read through allSignature rather than
        // allAccumulatedProducts.
        ProductSearch prodSearch = new ProductSearch.Builder().build();

        return prodSearch.allSignature(searchService);
    }

    /**
     * routeType comes from the context's routeAttribute and tripType from its classification. The
     * caller moves the region's journey timestamp once all pages are applied.
     */
    private void applyProductJourneySummaryDataToDb(final Region region, final List<Product> products, final String routeType, final String tripType) {
        // One transaction per page, so a failure rolls back at most this page. Pages already
        // applied stay, although the caller does not stamp the region.
        transactionScope.get().run(new TransactionScope.Transaction<Void>() {
            @Override
            public Void call() {
                final int productsSz = products.size();
                for (int idx = 0; idx < productsSz; idx++) {
                    if (idx % YIELD_TRANSACTION_PRODUCT_COUNT == 0) {
                        yieldTransactionIfContended();
                    }

                    final Product journey = products.get(idx);

                    final String atdwId = journey.productId;
                    // The local row is read first. A deleted journey is then removed together with
                    // its child rows, and an existing one is updated instead of duplicated.
                    final au.com.tq.connect.lib.db.entity.Product localProduct = productAccessor.readSingle(atdwId);

                    // A deleted product that was never stored locally is skipped without any
                    // write.
                    if (journey.isDeleted()) {
                        if (localProduct != null) {
                            Timber.d("DELETE journey %s for region %s.", atdwId, region.displayName());
                            deleteProduct(localProduct);
                        }
                        continue;
                    }

                    applyProductSummaryUpdate(localProduct, atdwId, journey, region, routeType, tripType);
                }

                Timber.d("Finished processing %s %s journey products for region %s.", routeType, tripType, region.atdwRegionName());
                return null;
            }
        });

        // One event per page, posted after the transaction rather than once per product.
        eventStream.post(new ProductChangeEvent("=GU="));
    }

    /**
     * Stores the start time of the product pass. It assumes the region's metadata row exists,
     * because the returned row is written to directly.
     */
    private void updateRegionProductsLastUpdated(final Region region, final long timestamp) {
        transactionScope.get().runAction(new Action0() {
            @Override
            public void call() {
                final RegionMetadata metadata = regionMetadataAccessor.readSingle(region.atdwRegionName());
                metadata.productsLastUpdated = timestamp;
                regionMetadataAccessor.save(metadata);
            }
        });
    }

    /**
     * Same as the product stamp, but it moves only the journey timestamp that
     * findRegionsRequiringJourneyUpdates reads.
     */
    private void updateRegionJourneysLastUpdated(final Region region, final long timestamp) {
        transactionScope.get().runAction(new Action0() {
            @Override
            public void call() {
                final RegionMetadata metadata = regionMetadataAccessor.readSingle(region.atdwRegionName());
                metadata.journeyProductsLastUpdated = timestamp;
                regionMetadataAccessor.save(metadata);
            }
        });
    }

    /**
     * Applies one page of product summaries for a region in one transaction. The caller moves the
     * region's product timestamp once all pages are applied.
     */
    private void applyProductSummaryDataToDb(final Region region, final List<Product> products) {
        transactionScope.get().run(new TransactionScope.Transaction<Object>() {
            @Override
            public Object call() {
                final int productsSz = products.size();
                for (int idx = 0; idx < productsSz; idx++) {
                    if (idx % YIELD_TRANSACTION_PRODUCT_COUNT == 0) {
                        yieldTransactionIfContended();
                    }

                    final Product p = products.get(idx);

                    final String atdwId = p.productId;
                    final au.com.tq.connect.lib.db.entity.Product localProduct = productAccessor.readSingle(atdwId);

                    // A deleted product that is not stored locally is skipped without any write.
                    if (p.isDeleted()) {
                        if (localProduct != null) {
                            Timber.d("DELETE %s for region %s.", atdwId, region.displayName());
                            deleteProduct(localProduct);
                        }
                        continue;
                    }

                    // General pages pass null route and trip types, which add nothing to a
                    // journey's attribute lists.
                    applyProductSummaryUpdate(localProduct, atdwId, p, region, null, null);
                }

                Timber.d("Finished processing products for region %s.", region.atdwRegionName());
                return null;
            }
        });

        eventStream.post(new ProductChangeEvent("=GU="));
    }

    /**
     * Writes one product summary and rewrites its child rows. localProduct is null for a product
     * not yet stored. Communications, classifications, addresses, internet points and media are
     * replaced wholesale from the summary, while links are left alone. hasExtendedData is cleared,
     * so the flag no longer claims detail data after the summary has overwritten it.
     */
    private void applyProductSummaryUpdate(au.com.tq.connect.lib.db.entity.Product localProduct, final String atdwId, final Product p, final Region region, String journeyRouteType, String journeyTripType) {
        if (localProduct == null) {
            localProduct = new au.com.tq.connect.lib.db.entity.Product();
            localProduct.atdwId = atdwId;
        }
        localProduct.name = p.productName;
        localProduct.description = p.productDescription;
        localProduct.category = Constants.localCategoryFromClassifications(p.productCategory, p.productClassifications);
        localProduct.pixelUrl = p.productPixelUrl;

        // Set the physical address if available - otherwise grab the first other address with a location
        boolean locationSet = false;
        if (p.addresses != null) {
            for (AddressSummary address : p.addresses) {
                if ("PHYSICAL".equals(address.addressType)) {
                    // Coordinates count only when neither latitude nor longitude is exactly zero.
                    // An address at (0, 0), or with just one coordinate at zero, is passed over.
                    if (address.geoLocation != null && !Double.valueOf(0d).equals(address.geoLocation.latitude) && !Double.valueOf(0d).equals(address.geoLocation.longitude)) {
                        localProduct.latitude = address.geoLocation.latitude;
                        localProduct.longitude = address.geoLocation.longitude;

                        locationSet = true;
                        break;
                    }
                }
            }

            // Fallback: the first address that is not physical and has usable coordinates.
            if (!locationSet) {
                for (AddressSummary address : p.addresses) {
                    if (!"PHYSICAL".equals(address.addressType)) {
                        if (address.geoLocation != null && !Double.valueOf(0d).equals(address.geoLocation.latitude) && !Double.valueOf(0d).equals(address.geoLocation.longitude)) {
                            localProduct.latitude = address.geoLocation.latitude;
                            localProduct.longitude = address.geoLocation.longitude;

                            locationSet = true;
                            break;
                        }
                    }
                }
            }
        }

        // ..or otherwise reset the lat/lng
        if (!locationSet) {
            localProduct.latitude = null;
            localProduct.longitude = null;
        }

        try {
            // An unparsable rating such as "4.5 stars" is stored as null instead of failing the
            // whole page.
            localProduct.starRating = p.starRating == null ? null : Double.parseDouble(p.starRating);
        } catch (NumberFormatException e) {
            localProduct.starRating = null;
        }

        localProduct.startDate = p.startDate;
        localProduct.endDate = p.endDate;

        // Only the email, phone and website found in the summary are kept. The replace call below
        // removes any other communication rows, including those written by a detail download.
        final List<ProductCommunication> comms = new ArrayList<>();
        if (!TextUtils.isEmpty(p.emailAddress)) {
            comms.add(ProductCommunication.createEmail(atdwId, p.emailAddress));
        }

        if (!TextUtils.isEmpty(p.phoneNumber)) {
            comms.add(ProductCommunication.createPhone(atdwId, p.phoneNumber));
        }

        if (!TextUtils.isEmpty(p.websiteUrl)) {
            comms.add(ProductCommunication.createWeb(atdwId, p.websiteUrl));
        }

        List<ProductClassification> classifications;

        if (p.productClassifications != null) {
            classifications = Lists.map(p.productClassifications,
                    new Func1<String, ProductClassification>() {
                @Override
                public ProductClassification call(String s) {
                    final ProductClassification c = new ProductClassification();
                    c.atdwId = atdwId;
                    c.typeId = s;

                    return c;
                }
            });
        } else {
            classifications = new ArrayList<>();
        }


        final List<ProductAddress> addresses;
        if (p.addresses != null) {
            addresses = Lists.map(p.addresses,
                    new Func1<AddressSummary, ProductAddress>() {
                        @Override
                        public ProductAddress call(AddressSummary summary) {
                            final ProductAddress a = new ProductAddress();
                            a._id = null;
                            a.atdwId = p.productId;
                            a.address = summary.addressLine;
                            a.addressLine2 = summary.addressLine2;
                            a.city = summary.city;
                            // Every address is stored with this fixed state value, whatever the
                            // summary contains.
                            a.state = "Queensland";
                            a.postalCode = summary.postcode;

                            return a;
                        }
                    });
        } else {
            addresses = new ArrayList<>();
        }

        final List<ProductInternetPoint> internet;
        if (p.internetPoints != null) {
            internet = Lists.map(p.internetPoints,
                    new Func1<InternetPointSummary, ProductInternetPoint>() {
                        @Override
                        public ProductInternetPoint call(InternetPointSummary point) {
                            final ProductInternetPoint inetPoint = new ProductInternetPoint();
                            inetPoint._id = null;
                            inetPoint.atdwId = atdwId;
                            inetPoint.name = point.name;
                            inetPoint.type = point.type;

                            // Points without a boundary keep null coordinates.
                            if (point.boundary != null) {
                                inetPoint.latitude = point.boundary.latitude;
                                inetPoint.longitude = point.boundary.longitude;
                            }
                            return inetPoint;
                        }
                    });
        } else {
            internet = new ArrayList<>();
        }

        // Keeps at most one media row. If rows exist, the first is reused with its other fields
        // kept and turned into an image of productImage, and the rest are dropped by the replace
        // below. Otherwise a new image row is created.
        List<ProductMedia> media = mediaAccessor.listByProductAtdwId(atdwId);
        if (media.size() > 0) {
            ProductMedia defaultImage = media.get(0);
            defaultImage.altText = "";
            defaultImage.imageUrl = p.productImage;
            defaultImage.imageLargeUrl = null;
            defaultImage.type = ProductMedia.TYPE_IMAGE;
            defaultImage.videoUrl = null;

            // subList(0, 1) drops every row after the reused first one from what
            // replaceExistingForProduct receives.
            media = media.subList(0, 1);
        } else {
            ProductMedia defaultImage = new ProductMedia();
            defaultImage.atdwId = atdwId;
            defaultImage.altText = "";
            defaultImage.imageUrl = p.productImage;
            defaultImage.type = ProductMedia.TYPE_IMAGE;
            defaultImage.videoUrl = null;
            media.add(defaultImage);
        }

        // Looked up per product and region, so a product returned for several regions gets one
        // ProductRegion row per region.
        ProductRegion productRegion = productRegionAccessor.findForProduct(atdwId, region.atdwRegionName());
        if (productRegion == null) {
            productRegion = new ProductRegion();
            productRegion.atdwId = atdwId;
            productRegion.atdwRegionName = region.atdwRegionName();
        }

        Journey journey;
        if ("JOURNEY".equals(p.productCategory)) {
            journey = journeyAccessor.findForProduct(atdwId);
            if (journey == null) {
                journey = new Journey();
                journey.atdwId = atdwId;
            }

            // The distance is recomputed on every pass. Route and trip types only ever accumulate,
            // so a summary update never removes an attribute from the lists.
            journey.distance = getDistanceInKm(p.journeyDistance, p.journeyUnit);

            if (journey.routeTypeAttributes == null) {
                journey.routeTypeAttributes = new ArrayList<>();
            }

            if (journeyRouteType != null && !journey.routeTypeAttributes.contains(journeyRouteType)) {
                journey.routeTypeAttributes.add(journeyRouteType);
            }

            if (journey.tripTypeClassifications == null) {
                journey.tripTypeClassifications = new ArrayList<>();
            }

            if (journeyTripType != null && !journey.tripTypeClassifications.contains(journeyTripType)) {
                journey.tripTypeClassifications.add(journeyTripType);
            }
        } else {
            journey = null;
        }

        // A null _id means the row has not been saved yet. This only chooses the log wording.
        if (localProduct._id == null) {
            Timber.d("INSERT product %s for region %s.", atdwId, region.displayName());
        } else {
            Timber.d("UPDATE product %s for region %s.", atdwId, region.displayName());
        }

        // The product is saved before its child rows, all of which are keyed by atdwId.
        productAccessor.save(localProduct);
        commsAccessor.replaceExistingForProduct(atdwId, comms);
        classificationsAccessor.replaceExistingForProduct(atdwId, classifications);
        addressAccessor.replaceExistingForProduct(atdwId, addresses);
        internetAccessor.replaceExistingForProduct(atdwId, internet);
        mediaAccessor.replaceExistingForProduct(atdwId, media);
        productRegionAccessor.save(productRegion);

        // Products outside the JOURNEY category lose any journey and section rows left from
        // earlier.
        if (journey == null) {
            journeyAccessor.deleteAllForProduct(atdwId);
            journeySectionAccessor.deleteAllForProduct(atdwId);
        } else {
            journeyAccessor.save(journey);
        }

        // Assumes readSingle returns a row for this id, including for a product inserted just
        // above.
        ProductMetadata meta = metadataAccessor.readSingle(atdwId);
        meta.hasExtendedData = false;
        metadataAccessor.save(meta);
    }

    /**
     * Deletes the product's rows from every related table first and removes the product row last.
     */
    private void deleteProduct(au.com.tq.connect.lib.db.entity.Product product) {
        final String atdwId = product.atdwId;
        addressAccessor.deleteAllForProduct(atdwId);
        mediaAccessor.deleteAllForProduct(atdwId);
        linksAccessor.deleteAllForProduct(atdwId);
        productRegionAccessor.deleteAllForProduct(atdwId);
        commsAccessor.deleteAllForProduct(atdwId);
        classificationsAccessor.deleteAllForProduct(atdwId);
        metadataAccessor.deleteForProduct(atdwId);
        internetAccessor.deleteAllForProduct(atdwId);
        productTipAccessor.deleteAllForProduct(atdwId);
        journeySectionAccessor.deleteAllForProduct(atdwId);
        journeyAccessor.deleteAllForProduct(atdwId);
        productAccessor.delete(product);
    }


    /**
     * Returns the distance as a kilometre string, or "" for a blank distance or an unrecognised
     * unit. KMS values with a decimal point are padded to three decimals. KMS values without a
     * point, such as "12", are returned trimmed but otherwise unchanged.
     */
    private String getDistanceInKm(String distance, String unit) {
        String distanceInKm;
        if (!TextUtils.isEmpty(distance)) {
            distanceInKm = distance.trim();
            switch (unit.toUpperCase()) {
                case "KMS":
                    if (distanceInKm.contains(".")) {
                        int decimalIndex = distanceInKm.indexOf(".");
                        // For "12.5" the point is at index 2 with one digit after it, so two
                        // digits are padded and the result is "12.500" once the spaces become
                        // zeros.
                        int digitsToPad = 3 - (distanceInKm.length() - (decimalIndex + 1));

                        distanceInKm = Strings.padRight(distanceInKm, distanceInKm.length() + digitsToPad).replace(" ", "0");
                    }
                    break;
                case "MTR":
                    // A metre value is divided by 1000 and keeps metre precision. For example,
                    // "350" becomes "0.350" and "1500" becomes "1.500".
                    distanceInKm = new BigDecimal(distanceInKm).movePointLeft(3).setScale(3, RoundingMode.HALF_UP).toPlainString();
                    break;
                default:
                    distanceInKm = "";
                    break;
            }
        } else {
            distanceInKm = "";
        }

        return distanceInKm;
    }

    /**
     * Pairs a search result's product list with the search that produced it.
     */
    private static class MapSummaryResult implements Func1<ProductSearchResult, Pair<ProductSearch, List<Product>>> {

        private final ProductSearch originalSearch;

        public MapSummaryResult(ProductSearch originalSearch) {
            this.originalSearch = originalSearch;
        }

        @Override
        public Pair<ProductSearch, List<Product>> call(ProductSearchResult productSearchResult) {
            return new Pair<>(originalSearch, productSearchResult.products);
        }
    }

    /**
     * Labels a journey page with the classification and route attribute of its search.
     * routeAttribute is null for the two searches without a route filter.
     */
    private static class JourneyRequestContext {
        public final String classification;
        public final String routeAttribute;

        public JourneyRequestContext(String classification, String routeAttribute) {
            this.classification = classification;
            this.routeAttribute = routeAttribute;
        }

        /**
         * Mapped over each page of one search, so every page from that search carries the same
         * context.
         */
        public static class AddContext implements Func1<List<Product>, Pair<JourneyRequestContext, List<Product>>> {
            private final JourneyRequestContext context;

            public AddContext(JourneyRequestContext context) {
                this.context = context;
            }

            @Override
            public Pair<JourneyRequestContext, List<Product>> call(List<Product> products) {
                return new Pair<>(context, products);
            }
        }
    }
}
