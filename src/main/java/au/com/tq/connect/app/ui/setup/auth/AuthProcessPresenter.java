/*
 * Presenter that runs one authentication attempt at a time and reports its progress and outcome to
 * an AuthProcessView. A BehaviorSubject holds whether an attempt is running, and a restartable
 * subscription set up in onCreate pushes its latest value to the view. subscribeToAuthProcess
 * checks and sets that flag, subscribes to the auth Observable and clears the flag when the stream
 * ends. Results with the success code go to onAuthSuccess, other results to onAuthError, and
 * exceptions to onAuthError with null. The nested QueenslandComAuthPresenter, GoogleLoginPresenter
 * and FacebookLoginPresenter each hold a UserAccount and supply the Observable to run.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.os.Bundle;

import au.com.tq.connect.common.nucleus.AsyncRxPresenter;
import au.com.tq.connect.lib.account.UserAccount;

import com.facebook.Session;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class AuthProcessPresenter<AuthResultType extends UserAccount.AuthResult> extends AsyncRxPresenter<AuthProcessView<AuthResultType>> {

    /**
     * Starts false; its current value is both the guard against overlapping attempts and the state
     * the view is told about.
     */
    protected final BehaviorSubject<Boolean> authProcessState = BehaviorSubject.create(false);

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Restartable 0 relays every state change to the view on the main thread.
        // deliverLatestCache keeps the latest value, so a view attached later still learns whether
        // an attempt is running.
        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return authProcessState.observeOn(AndroidSchedulers.mainThread()).compose(deliverLatestCache())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean state) {
                                getView().onAuthProcessStateChanged(state);
                            }
                        });
            }
        });

        subscribeRestartable(0);
    }

    /**
     * The Observable is created through a Func0 so that the auth call only starts after the
     * in-progress check has passed and the flag has been set.
     */
    void subscribeToAuthProcess(Func0<Observable<AuthResultType>> auth) {
        // A BehaviorSubject hands its current value straight to a new subscriber, so this reads
        // the flag without waiting. Calling again before the previous attempt ends throws, so
        // callers should wait for onAuthProcessStateChanged(false).
        if (authProcessState.toBlocking().first()) {
            throw new IllegalStateException("Authorization in progress");
        }

        /* Starting authorization. This cannot continue past this point unless presenter for fragment not currently
         * processing login */
        authProcessState.onNext(true);

        auth.call().observeOn(AndroidSchedulers.mainThread()).compose(this.<AuthResultType>deliverWithUnsubscribe())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        authProcessState.onNext(false);
                    }
                }).subscribe(new Action1<AuthResultType>() {
            @Override
            public void call(AuthResultType result) {
                // Only the success code counts as success; any other code is passed to the view
                // together with the result, so the view can read its error flags.
                if (result.result == UserAccount.AuthResult.RESULT_SUCCESS) {
                    getView().onAuthSuccess();
                } else {
                    getView().onAuthError(result);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "Unhandled exception from auth process");

                getView().onAuthError(null); // Null AuthResult to indicate this is an unexpected error
            }
        });
    }

    public static class QueenslandComAuthPresenter extends AuthProcessPresenter<UserAccount.QldComAuthResult> {

        protected final UserAccount userAccount;

        public QueenslandComAuthPresenter(UserAccount userAccount) {
            this.userAccount = userAccount;
        }

        public void loginWithQueenslandCom(final String email, final String password) {
            subscribeToAuthProcess(new Func0<Observable<UserAccount.QldComAuthResult>>() {
                @Override
                public Observable<UserAccount.QldComAuthResult> call() {
                    return userAccount.loginWithQldCom(email, password);
                }
            });
        }

        /**
         * The arguments reach registerAndLoginWithQldCom in a different order from this method's
         * signature: email comes first, before the names.
         */
        public void registerAndLoginWithQueenslandCom(final String firstName, final String lastName, final String email, final String password, final String country, final String state) {
            subscribeToAuthProcess(new Func0<Observable<UserAccount.QldComAuthResult>>() {
                @Override
                public Observable<UserAccount.QldComAuthResult> call() {
                    return userAccount.registerAndLoginWithQldCom(email, firstName, lastName, password, country, state);
                }
            });
        }

    }

    public static class GoogleLoginPresenter extends AuthProcessPresenter<UserAccount.OAuthProviderAuthResult> {

        protected final UserAccount userAccount;

        public GoogleLoginPresenter(UserAccount userAccount) {
            this.userAccount = userAccount;
        }

        public void loginWithGoogle() {
            subscribeToAuthProcess(new Func0<Observable<UserAccount.OAuthProviderAuthResult>>() {
                @Override
                public Observable<UserAccount.OAuthProviderAuthResult> call() {
                    return userAccount.loginWithGoogle();
                }
            });
        }

    }

    public static class FacebookLoginPresenter extends AuthProcessPresenter<UserAccount.OAuthProviderAuthResult> {

        protected final UserAccount userAccount;

        public FacebookLoginPresenter(UserAccount userAccount) {
            this.userAccount = userAccount;
        }

        /**
         * The Facebook session is captured and passed on unchanged when the auth Observable is
         * created.
         */
        public void loginWithFacebook(final Session session) {
            subscribeToAuthProcess(new Func0<Observable<UserAccount.OAuthProviderAuthResult>>() {
                @Override
                public Observable<UserAccount.OAuthProviderAuthResult> call() {
                    return userAccount.loginWithFacebook(session);
                }
            });
        }

    }

}
