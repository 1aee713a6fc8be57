/*
 * Presenter for the details page: it streams the active user and an in-progress flag to the view,
 * and runs one profile update at a time. Both streams are registered as restartables and started
 * in onCreate, and their latest values are delivered to the attached view on the main thread.
 * updateDetails raises the flag, calls the account service and clears the flag when the call
 * terminates. The service's error flags are turned into string resource ids, which the view
 * resolves into text.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.os.Bundle;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.nucleus.AsyncRxPresenter;
import au.com.tq.connect.lib.account.User;
import au.com.tq.connect.lib.account.UserAccount;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class UserDetailsPresenter extends AsyncRxPresenter<DetailsView> {
    /**
     * Ids under which the two restartable subscriptions are registered and started; each id must
     * stay distinct.
     */
    protected static final int RESTARTABLE_UPDATE = 0;
    protected static final int RESTARTABLE_CURRENT_USER = 1;

    protected final UserAccount userAccount;

    /**
     * Starts as false; it is true only between updateDetails raising it and the update stream
     * terminating.
     */
    protected final BehaviorSubject<Boolean> updateState = BehaviorSubject.create(false);

    public UserDetailsPresenter(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        registerRestartable(RESTARTABLE_UPDATE, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // deliverLatestCache keeps the most recent flag, so a view attached mid-update
                // still gets the progress state.
                return updateState
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(UserDetailsPresenter.this.<Boolean>deliverLatestCache())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean updateState) {
                                getView().onUpdateStateChanged(updateState);
                            }
                        });
            }
        });

        registerRestartable(RESTARTABLE_CURRENT_USER, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return userAccount.getActiveUser()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(UserDetailsPresenter.this.<User>deliverLatestCache())
                        .subscribe(new Action1<User>() {
                            @Override
                            public void call(User user) {
                                getView().onCurrentUser(user);
                            }
                        });
            }
        });


        subscribeRestartable(RESTARTABLE_UPDATE);
        subscribeRestartable(RESTARTABLE_CURRENT_USER);
    }

    @Override
    protected void onTakeView(DetailsView detailsView) {
        super.onTakeView(detailsView);

        // Runs each time a view is attached, not only on creation.
        userAccount.refreshUserDetails();
    }

    public void logout() {
        userAccount.setActiveUser(null);
    }

    public void updateDetails(String firstName, String lastName, String country, String state) {

        // The subject always holds a current value, so this blocking read returns at once without
        // waiting.
        if (updateState.toBlocking().first()) {
            throw new IllegalStateException("User details update in progress");
        }

        updateState.onNext(true);

        userAccount.updateUserDetails(firstName, lastName, country, state)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserAccount.UpdateUserResult>deliverWithUnsubscribe())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        updateState.onNext(false);
                    }
                })
                .subscribe(new Action1<UserAccount.UpdateUserResult>() {
                               @Override
                               public void call(UserAccount.UpdateUserResult result) {

                                   // Zero means no error flags. Otherwise, if for example the
                                   // missing first name and missing country flags are set, the
                                   // list holds two ids; with no recognised flag it holds only
                                   // error_unknown.
                                   if (result.error == 0) {
                                       getView().onUpdateSuccess();

                                   } else {
                                       List<Integer> errors = new ArrayList<>();

                                       if (result.hasError(UserAccount.UpdateUserResult.ERROR_MISSING_FIRST_NAME)) errors.add(R.string.error_register_missing_first_name);
                                       if (result.hasError(UserAccount.UpdateUserResult.ERROR_MISSING_LAST_NAME)) errors.add(R.string.error_register_missing_last_name);
                                       if (result.hasError(UserAccount.UpdateUserResult.ERROR_MISSING_COUNTRY)) errors.add(R.string.error_register_missing_country);
                                       if (result.hasError(UserAccount.UpdateUserResult.ERROR_MISSING_STATE_AU)) errors.add(R.string.error_register_missing_state);

                                       if (errors.isEmpty()) errors.add(R.string.error_unknown);

                                       getView().onUpdateError(errors);

                                   }

                               }
                           }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Timber.e(t, "Unhandled exception submitting user details.");
                         // Failures in the stream itself are logged and shown as the generic
                         // unknown error.
                         getView().onUpdateError(Lists.from(R.string.error_unknown));
                    }
                });


    }
}
