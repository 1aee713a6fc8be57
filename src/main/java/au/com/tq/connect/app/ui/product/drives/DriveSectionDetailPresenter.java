/*
 * Loads a drive section for a DriveSectionDetailView. loadSection() stores the service id and
 * restarts restartable 0. On each subscribe the restartable reads that id, streams the section,
 * switches to the featured-products stream for every section value, pairs the two, and delivers
 * the pair or an error to the view. serviceId is the only mutable state, and the restartable reads
 * it on each subscribe. toggleBookmark() works apart from that stream: it goes straight to
 * ConnectData and records an analytics event.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.os.Bundle;
import android.util.Pair;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.FullJourneySectionAccessor;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.FullJourneySection;

import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

/**
 * Loads one journey section by its service id, with its media and its suggested stops, through
 * restartable 0. The stops are read again on every product change, so their bookmark state stays
 * current. The id is kept across save and restore.
 */
public class DriveSectionDetailPresenter extends RxPresenter<DriveSectionDetailView> {
    protected final ConnectData connectData;
    protected final FullJourneySectionAccessor fullJourneySectionAccessor;
    protected final AppTracker analytics;
    /**
     * Null until the first loadSection() or a restore. While it is null the restartable subscribes
     * to nothing.
     */
    protected String serviceId = null;

    public DriveSectionDetailPresenter(ConnectData connectData,
                                       FullJourneySectionAccessor fullJourneySectionAccessor,
                                       AppTracker analytics) {
        this.connectData = connectData;
        this.fullJourneySectionAccessor = fullJourneySectionAccessor;
        this.analytics = analytics;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Read before registerRestartable(). Nucleus's RxPresenter starts a restartable that was
        // running at save time as soon as it is registered, and that run needs the restored id.
        if (savedState != null) {
            serviceId = savedState.getString("serviceId");
        }

        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Copied at subscribe time, so a running stream keeps the id it started with even
                // when the field changes later.
                String serviceId = DriveSectionDetailPresenter.this.serviceId;
                if (serviceId == null) {
                    // With no id nothing is queried, and the view gets neither onDetail nor
                    // onError.
                    return Subscriptions.empty();
                }
                return fullJourneySectionAccessor.readFullJourneySectionData(serviceId)
                        .switchMap(new Func1<FullJourneySection, Observable<Pair<FullJourneySection, List<ProductSummary>>>>() {
                            @Override
                            public Observable<Pair<FullJourneySection, List<ProductSummary>>> call(final FullJourneySection section) {
                                return connectData.observeJourneySectionFeaturedProducts(section.basicDetail())
                                        .map(new Func1<List<ProductSummary>, Pair<FullJourneySection, List<ProductSummary>>>() {
                                            @Override
                                            public Pair<FullJourneySection, List<ProductSummary>> call(List<ProductSummary> suggestedStops) {
                                                // Each stops list is paired with the section it was
                                                // read for. A section emitted once whose stops emit
                                                // twice gives two onDetail calls, both with that
                                                // section.
                                                return new Pair<>(section, suggestedStops);
                                            }
                                        });
                            }
                        })
                        .compose(SchedulerUtils.<Pair<FullJourneySection, List<ProductSummary>>>applyIoMainSchedulers())
                        .compose(DriveSectionDetailPresenter.this.<Pair<FullJourneySection, List<ProductSummary>>>deliverLatestCache())
                        .subscribe(new Action1<Pair<FullJourneySection, List<ProductSummary>>>() {
                            @Override
                            public void call(Pair<FullJourneySection, List<ProductSummary>> detail) {
                                getView().onDetail(detail.first, detail.second);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error ends the stream. Only reload() or a loadSection() with
                                // a new id queries again.
                                getView().onError(throwable);
                            }
                        });
            }
        });
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        // Nothing is saved when there is no id, so a restore leaves serviceId null.
        if (serviceId != null) {
            state.putString("serviceId", serviceId);
        }
    }

    /**
     * Restarts only when the id changes.
     */
    public void loadSection(String serviceId) {
        // loadSection("A") twice subscribes once. A following loadSection("B") unsubscribes A's
        // stream before B starts, so A's data is not delivered after that.
        if (this.serviceId == null || !this.serviceId.equals(serviceId)) {
            unsubscribeRestartable(0);
            this.serviceId = serviceId;
            subscribeRestartable(0);
        }
    }

    /**
     * Runs the query again for the current id. Does nothing before the first loadSection.
     */
    public void reload() {
        if (serviceId != null) {
            // The running stream is dropped before the new subscribe, so only one query per
            // presenter is live.
            unsubscribeRestartable(0);
            subscribeRestartable(0);
        }
    }

    public void toggleBookmark(ProductSummary item) {
        // When bookmarking is unavailable, only the view is told. Nothing is toggled and no event
        // is tracked.
        if (!connectData.isBookmarkingAvailable()) {
            getView().onBookmarkingUnavailable();
        } else {
            connectData.toggleProductBookmark(item.atdwId);
            // The direction comes from the item as shown, before this toggle.
            boolean adding = item.isBookmarked == null || !item.isBookmarked;
            // A null isBookmarked counts as not bookmarked. An item shown as bookmarked in
            // category X tracks "Remove Favourite X", labelled with its atdwId.
            analytics.trackEvent("Favourite",
                    (adding ? "Add Favourite " : "Remove Favourite ") + item.category,
                    item.atdwId);
        }
    }
}
