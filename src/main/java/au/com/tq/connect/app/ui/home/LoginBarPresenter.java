/*
 * Watches the active user in UserAccount and tells the login bar to show when no user is signed in
 * and to hide when one is. Restartable 0 is registered and started in onCreate. Updates are
 * observed on the main thread, and deliverLatestCache hands the newest user state to the view
 * whenever one is attached, so a view that attaches later still gets the current state.
 */
package au.com.tq.connect.app.ui.home;

import android.os.Bundle;

import au.com.tq.connect.lib.account.User;
import au.com.tq.connect.lib.account.UserAccount;

import javax.inject.Inject;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

@SuppressWarnings("UnusedDeclaration")
public class LoginBarPresenter extends RxPresenter<LoginBarView> {

    protected final UserAccount userAccount;

    @Inject
    public LoginBarPresenter(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The factory builds a new subscription to getActiveUser each time restartable 0 is
        // started.
        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return userAccount.getActiveUser()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(LoginBarPresenter.this.<User>deliverLatestCache())
                        .subscribe(new Action1<User>() {
                            @Override
                            public void call(User user) {
                                // A null user means nobody is signed in, so the bar with login and
                                // register is shown.
                                if (user == null) {
                                    LoginBarPresenter.this.getView().onShowBar();
                                } else {
                                    LoginBarPresenter.this.getView().onHideBar();
                                }
                            }
                        });
            }
        });

        subscribeRestartable(0);
    }
}
