/*
 * Presenter that changes the user's password through UserAccount and reports progress and outcome
 * to a ChangePasswordView. It follows the same pattern as the auth presenter: a BehaviorSubject
 * flag guards against overlapping submits, and a restartable subscription relays that flag to the
 * view. A zero error code counts as success; any other code, or an exception, goes to
 * onChangePasswordError.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.os.Bundle;

import au.com.tq.connect.common.nucleus.AsyncRxPresenter;
import au.com.tq.connect.lib.account.UserAccount;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class ChangePasswordPresenter extends AsyncRxPresenter<ChangePasswordView> {

    protected final UserAccount userAccount;
    /**
     * Starts false and is true while a change request is running.
     */
    protected final BehaviorSubject<Boolean> submitState = BehaviorSubject.create(false);

    public ChangePasswordPresenter(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return submitState.observeOn(AndroidSchedulers.mainThread()).compose(deliverLatestCache())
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

    public void changePassword(String oldPassword, String newPassword) {
        // Reads the current flag without waiting; a second call while a request is still running
        // throws IllegalStateException.
        if (submitState.toBlocking().first()) {
            throw new IllegalStateException("Submit in progress");
        }

        submitState.onNext(true);

        userAccount.changePassword(oldPassword, newPassword).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserAccount.ChangePasswordResult>deliverWithUnsubscribe())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Cleared on completion or on error, so another change can be submitted
                        // afterwards.
                        submitState.onNext(false);
                    }
                }).subscribe(new Action1<UserAccount.ChangePasswordResult>() {
            @Override
            public void call(UserAccount.ChangePasswordResult result) {
                // Example: error 0 calls onChangePasswordSuccess, while a code such as 3 passes
                // the whole result to onChangePasswordError.
                if (result.error == 0) {
                    getView().onChangePasswordSuccess();
                } else {
                    getView().onChangePasswordError(result);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "Unhandled exception changing password.");
                getView().onChangePasswordError(null); // Send null to signify unexpected behaviour
            }
        });
    }

}
