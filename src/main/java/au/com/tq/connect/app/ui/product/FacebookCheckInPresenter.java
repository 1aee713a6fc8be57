package au.com.tq.connect.app.ui.product;

import android.net.Uri;
import android.os.Bundle;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.common.nucleus.AsyncRxPresenter;
import au.com.tq.connect.lib.SocialActions;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Posts one Facebook check-in at a time, a message or a photo with a message, to the product's
 * page, and reports the submit state and outcome to a FacebookCheckInView.
 */
public class FacebookCheckInPresenter extends AsyncRxPresenter<FacebookCheckInView> {

    protected final SocialActions socialActions;
    protected final AppTracker analytics;

    /**
     * Starts as false; a reattached view gets the current state.
     */
    protected final BehaviorSubject<Boolean> submitState = BehaviorSubject.create(false);

    public FacebookCheckInPresenter(SocialActions socialActions, AppTracker analytics) {
        this.socialActions = socialActions;
        this.analytics = analytics;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return submitState.observeOn(AndroidSchedulers.mainThread()).compose(FacebookCheckInPresenter.this.<Boolean>deliverLatestCache())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean state) {
                                getView().onSubmitStateChanged(state);
                            }
                        });
            }
        });

        subscribeRestartable(0);
    }

    /**
     * photo may be null: then only the message is posted, to the feed with the page as place.
     */
    public void submit(final String productId, String pageId, String message, final Uri photo) {
        // A submit while another is running is ignored.
        if (submitState.getValue()) {
            return;
        }
        submitState.onNext(true);

        Observable<Void> post = photo != null
                ? socialActions.postPhotoToFacebook(pageId, message, photo, Schedulers.io())
                : socialActions.postCheckInMessageToFacebook(pageId, message, Schedulers.io());

        post.observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Void>deliverWithUnsubscribe())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        submitState.onNext(false);
                    }
                })
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        analytics.trackSocialInteraction("Facebook",
                                photo != null ? "Check In + Photo" : "Check In", productId);
                        getView().onSubmitSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Facebook check-in failed.");
                        getView().onSubmitError();
                    }
                });
    }
}
