/*
 * Loads the regions for a picker and the region it starts on, then gives both to the attached
 * RegionSelectFragment. loadRegions stores the query parameters and starts restartable 0. That
 * restartable zips the region list with a lookup of the starting region and delivers the pair on
 * the main thread. The chosen region is kept in selectedRegion, which is filled from the first
 * result or by select(). It is saved with the query parameters, so a recreated presenter repeats
 * the same query.
 */
package au.com.tq.connect.app.ui.region;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.entity.Region;

import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func2;

/**
 * Loads the regions a picker offers (with or without the state-wide region) and the region it
 * starts on: the one it was given by ATDW or URL name, else the current region. The selection is
 * kept here, so it outlives the view.
 */
public class RegionSelectPresenter extends RxPresenter<RegionSelectFragment> {

    protected final RegionAccessor regionAccessor;
    protected final CurrentRegion currentRegion;

    /**
     * Query parameters written by loadRegions and restored in onCreate; the restartable reads them
     * each time it runs.
     */
    protected String regionName;
    protected boolean isUrlRegion;
    protected boolean includeStateWide;
    /**
     * Once non-null, this wins over regionName when the restartable runs, and a loaded result
     * never replaces it.
     */
    protected Region selectedRegion;

    public RegionSelectPresenter(RegionAccessor regionAccessor, CurrentRegion currentRegion) {
        this.regionAccessor = regionAccessor;
        this.currentRegion = currentRegion;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // savedState is null on first creation; the keys must match those written in onSave.
        if (savedState != null) {
            regionName = savedState.getString("regionName");
            isUrlRegion = savedState.getBoolean("isUrlRegion");
            includeStateWide = savedState.getBoolean("includeStateWide");
            selectedRegion = savedState.getParcelable("selectedRegion");
        }

        // The factory reads the fields at call time, so each run sees the parameters from the
        // latest loadRegions.
        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // includeStateWide chooses between the full list and the list from allNoQld.
                Observable<List<Region>> regions = includeStateWide ?
                        regionAccessor.all() : regionAccessor.allNoQld();

                Observable<Region> initial;
                // Precedence: a region already chosen, then the current region when no name was
                // given, then a lookup by URL name or by ATDW name. The current region is cut to
                // first() so that zip gets a single value from it.
                if (selectedRegion != null) {
                    initial = Observable.just(selectedRegion);
                } else if (TextUtils.isEmpty(regionName)) {
                    initial = currentRegion.observe().first();
                } else if (isUrlRegion) {
                    initial = regionAccessor.readByUrlRegion(regionName);
                } else {
                    initial = regionAccessor.readByAtdwRegionName(regionName);
                }

                // zip pairs the first list with the first region; if either source completes
                // without emitting, no pair arrives.
                return Observable.zip(regions, initial,
                        new Func2<List<Region>, Region, Pair<List<Region>, Region>>() {
                            @Override
                            public Pair<List<Region>, Region> call(List<Region> list, Region region) {
                                // A region the list does not offer (or none found) starts the
                                // picker on its first entry.
                                return new Pair<>(list, list.contains(region) ? region : list.get(0));
                            }
                        })
                        .compose(SchedulerUtils.<Pair<List<Region>, Region>>applyIoMainSchedulers())
                        .compose(RegionSelectPresenter.this.<Pair<List<Region>, Region>>deliverLatestCache())
                        .subscribe(new Action1<Pair<List<Region>, Region>>() {
                            @Override
                            public void call(Pair<List<Region>, Region> result) {
                                // Only the first result fills selectedRegion, so a choice made
                                // through select() survives later reloads.
                                if (selectedRegion == null) {
                                    selectedRegion = result.second;
                                }
                                // The view gets selectedRegion rather than result.second, so an
                                // earlier choice wins over the fallback to the first entry.
                                getView().onRegions(result.first, selectedRegion);
                            }
                        });
            }
        });
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        state.putString("regionName", regionName);
        state.putBoolean("isUrlRegion", isUrlRegion);
        state.putBoolean("includeStateWide", includeStateWide);
        state.putParcelable("selectedRegion", selectedRegion);
    }

    /**
     * Overwrites the parameters and starts restartable 0 again; selectedRegion is not cleared, so
     * a prior choice still takes precedence.
     */
    public void loadRegions(String regionName, boolean isUrlRegion, boolean includeStateWide) {
        this.regionName = regionName;
        this.isUrlRegion = isUrlRegion;
        this.includeStateWide = includeStateWide;
        subscribeRestartable(0);
    }

    /**
     * Only records the choice for onSave and later runs; the view is not told.
     */
    public void select(Region region) {
        selectedRegion = region;
    }
}
