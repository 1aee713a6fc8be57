/*
 * Feeds the trip screen. On creation it starts two restartables: one delivers the region list from
 * allNoQld, the other delivers changes to submitState, and both are cached for the next attached
 * view. registerTrip sets submitState to true, sends the trip through UserAccount, and sets it
 * back to false when the request ends, passing the outcome to the view as success or failure. A
 * successful trip that includes a newsletter subscription is also logged to the tracker.
 */
package au.com.tq.connect.app.ui.setup;

import android.os.Bundle;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.common.nucleus.AsyncRxPresenter;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.entity.Region;

import java.util.List;
import java.util.Set;

import org.joda.time.LocalDate;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Trip planner after registration: offers the regions (without the whole-of-state entry) and
 * registers the chosen regions, dates and newsletter subscription with the signed-in account.
 */
public class MyTripPresenter extends AsyncRxPresenter<MyTripView> {

    /**
     * Starts false and replays its latest value, so a re-attached view learns whether a trip is
     * still being sent.
     */
    protected final BehaviorSubject<Boolean> submitState = BehaviorSubject.create(false);

    protected final UserAccount userAccount;
    protected final RegionAccessor regionAccessor;
    protected final AppTracker tracker;

    public MyTripPresenter(UserAccount userAccount, RegionAccessor regionAccessor, AppTracker tracker) {
        this.userAccount = userAccount;
        this.regionAccessor = regionAccessor;
        this.tracker = tracker;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Restartable 0 delivers the region list; the latest list is cached and redelivered to a
        // view that attaches later.
        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return regionAccessor.allNoQld()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(MyTripPresenter.this.<List<Region>>deliverLatestCache())
                        .subscribe(new Action1<List<Region>>() {
                            @Override
                            public void call(List<Region> regions) {
                                getView().onRegions(regions);
                            }
                        });
            }
        });

        // Restartable 1 mirrors submitState, so a recreated view shows or hides its progress
        // dialog to match.
        registerRestartable(1, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return submitState
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(MyTripPresenter.this.<Boolean>deliverLatestCache())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean submitting) {
                                getView().onSubmittingTripChanged(submitting);
                            }
                        });
            }
        });

        // Started here, without waiting for a call, so a view gets regions and progress state as
        // soon as it attaches.
        subscribeRestartable(0);
        subscribeRestartable(1);
    }

    /**
     * UserAccount.registerTrip refuses a trip with nothing in it, so the caller sends at least one
     * of the four. A second call while one is in flight throws.
     */
    public void registerTrip(final Set<String> regions, final LocalDate startDate, final LocalDate endDate, final boolean subscribe) {
        // Reads the current value without waiting, because a BehaviorSubject always holds one.
        if (submitState.toBlocking().first()) {
            throw new IllegalStateException("Already submitting a request.");
        }

        // Set before the request starts, so a second call made before the reply hits the check
        // above.
        submitState.onNext(true);

        userAccount.registerTrip(regions, startDate, endDate, subscribe)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserAccount.RegisterTripResult>deliverWithUnsubscribe())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        submitState.onNext(false);
                    }
                })
                .subscribe(new Action1<UserAccount.RegisterTripResult>() {
                    @Override
                    public void call(UserAccount.RegisterTripResult result) {
                        // Zero means success; any other value goes to onTripFailure, where the
                        // view inspects it.
                        if (result.error == 0) {
                            // The tracker event is logged only when the result reports a
                            // subscription.
                            if (result.subscribed) {
                                tracker.trackEvent(AppTracker.CATEGORY_ACCOUNT, AppTracker.ACTION_ACCOUNT_SUBSCRIBED);
                            }
                            getView().onTripRegistered();
                        } else {
                            getView().onTripFailure(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Logged, then reported with a null result, which the view shows as the
                        // unknown-error message.
                        Timber.e(throwable, "Unhandled exception registering a trip.");
                        getView().onTripFailure(null);
                    }
                });
    }
}
