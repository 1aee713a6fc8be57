/*
 * Loads one region and its featured products and hands them to the attached RegionDetailView. A
 * restartable with id 0 reads the region named by regionAtdwName, switches to its featured-product
 * stream and pairs each product emission with the region. It then delivers the latest pair to the
 * view and records the region in currentRegion. loadRegion restarts that pipeline when the name
 * changes, and the name is saved and restored with the presenter so a restarted pipeline queries
 * the same region. toggleBookmark flips a product's bookmark and tracks the change.
 */
package au.com.tq.connect.app.ui.region;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.Region;

import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;

public class RegionDetailPresenter extends RxPresenter<RegionDetailView> {

    protected final RegionAccessor regionAccessor;
    protected final CurrentRegion currentRegion;
    protected final ConnectData connectData;
    /**
     * Name the restartable reads; null until loadRegion or restored state sets it.
     */
    protected String regionAtdwName = null;
    protected final AppTracker analytics;

    public RegionDetailPresenter(RegionAccessor regionAccessor, CurrentRegion currentRegion,
                                 ConnectData connectData, AppTracker analytics) {
        this.regionAccessor = regionAccessor;
        this.currentRegion = currentRegion;
        this.connectData = connectData;
        this.analytics = analytics;
    }


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        if (savedState != null) {
            regionAtdwName = savedState.getString("regionAtdwName", null);
        }

        // Only registers the pipeline; loadRegion subscribes it, and nucleus may restart it after
        // restoring state.
        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                Observable<Region> region =
                        regionAccessor.readByAtdwRegionName(regionAtdwName).first();

                Observable<Pair<List<ProductSummary>, List<ProductSummary>>> productSummaries =
                        region.switchMap(new Func1<Region, Observable<? extends
                                Pair<List<ProductSummary>, List<ProductSummary>>>>() {
                    @Override
                    public Observable<? extends Pair<List<ProductSummary>, List<ProductSummary>>>
                    call(Region region) {
                        return connectData.observeRegionFeaturedProducts(region);
                    }
                });

                // combineLatest waits for both sources, then emits again on every new product
                // pair, each time with the same region.
                Observable<Pair<Region, Pair<List<ProductSummary>, List<ProductSummary>>>> results =
                        Observable.combineLatest(region, productSummaries,
                        new Func2<Region, Pair<List<ProductSummary>, List<ProductSummary>>,
                                Pair<Region, Pair<List<ProductSummary>, List<ProductSummary>>>>() {
                            @Override
                            public Pair<Region, Pair<List<ProductSummary>, List<ProductSummary>>>
                            call(Region r, Pair<List<ProductSummary>, List<ProductSummary>> p) {
                                return new Pair<>(r, p);
                            }
                        });

                // deliverLatestCache keeps the latest result and hands it to each newly attached
                // view, so a recreated fragment gets the region without reloading.
                return results
                        .compose(SchedulerUtils.<Pair<Region,
                                Pair<List<ProductSummary>, List<ProductSummary>>>>applyIoMainSchedulers())
                        .compose(RegionDetailPresenter.this.<Pair<Region,
                                Pair<List<ProductSummary>, List<ProductSummary>>>>deliverLatestCache())
                        .subscribe(new Action1<Pair<Region,
                                Pair<List<ProductSummary>, List<ProductSummary>>>>() {
                            @Override
                            public void call(Pair<Region, Pair<List<ProductSummary>,
                                    List<ProductSummary>>> result) {
                                currentRegion.set(result.first);
                                getView().onRegion(result.first, result.second);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failures are only logged; the view receives no callback and
                                // stays in whatever state it had, for example the loading view.
                                Log.w("RegionDetailPresenter", "Failed to load region", throwable);
                            }
                        });
            }
        });
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        state.putString("regionAtdwName", regionAtdwName);
    }

    public boolean loadRegion(String regionAtdwName) {
        boolean loadingData = false;

        // Restarts only when the name differs. Loading "X" twice restarts once and returns true,
        // then false. Unsubscribing first stops the old region's results from reaching the view.
        if (this.regionAtdwName == null || !regionAtdwName.equals(this.regionAtdwName)) {
            unsubscribeRestartable(0);
            this.regionAtdwName = regionAtdwName;
            subscribeRestartable(0);
            loadingData = true;
        }

        return loadingData;
    }

    public void toggleBookmark(ProductSummary item) {
        // Without bookmarking the view shows its error dialog, and nothing is toggled or tracked.
        if (!connectData.isBookmarkingAvailable()) {
            getView().onBookmarkingUnavailable();
        } else {
            connectData.toggleProductBookmark(item.atdwId);

            // The flag reflects the item before toggling, so null or false means this tap adds.
            // For example, isBookmarked false with category EVENT logs "Add Favourite EVENT".
            boolean adding = item.isBookmarked == null || !item.isBookmarked;

            String analyticsAction;
            if (adding) {
                analyticsAction = "Add Favourite " + item.category;
            } else {
                analyticsAction = "Remove Favourite " + item.category;
            }
            analytics.trackEvent("Favourite", analyticsAction, item.atdwId);
        }
    }
}
