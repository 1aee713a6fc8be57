/*
 * On first creation the presenter registers restartable 0, which queries regionAccessor.allNoQld,
 * and subscribes it. The result passes through deliverLatestCache on its way to the onRegions
 * method of the attached RegionListFragment.
 */
package au.com.tq.connect.app.ui.region;

import android.os.Bundle;

import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.entity.Region;

import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Loads the regions to explore (every region but the state-wide one, in sort order) and delivers
 * them to the region list.
 */
public class RegionListPresenter extends RxPresenter<RegionListFragment> {

    /**
     * Supplied by the constructor and used only by the restartable.
     */
    protected final RegionAccessor regionAccessor;

    public RegionListPresenter(RegionAccessor regionAccessor) {
        this.regionAccessor = regionAccessor;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Id 0 ties this factory to the subscribeRestartable(0) call below; both places must use
        // the same id.
        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return regionAccessor.allNoQld()
                        .compose(SchedulerUtils.<List<Region>>applyIoMainSchedulers())
                        .compose(RegionListPresenter.this.<List<Region>>deliverLatestCache())
                        .subscribe(new Action1<List<Region>>() {
                            @Override
                            public void call(List<Region> regions) {
                                getView().onRegions(regions);
                            }
                        });
            }
        });

        // A restored presenter restarts the subscribed restartable by itself.
        if (savedState == null) {
            subscribeRestartable(0);
        }
    }
}
