package au.com.tq.connect.app.ui.setup.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.common.FacebookUiLifecycleFragment;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.social.FacebookConstants;

import butterknife.ButterKnife;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;

import nucleus.factory.RequiresPresenter;

/**
 * Logs in (or registers) with Facebook: opens a Facebook session with the read permissions, then
 * hands it to the presenter, which exchanges its token with the account service. The session's
 * login runs through a FacebookUiLifecycleFragment child, which receives the login activity's
 * result and reports the session's state changes back here.
 */
@RequiresPresenter(AuthProcessPresenter.FacebookLoginPresenter.class)
@ParentRequires(AuthProcessFragment.HostProtocol.class)
public final class FacebookLoginFragment extends AuthProcessFragment<UserAccount.OAuthProviderAuthResult, AuthProcessPresenter.FacebookLoginPresenter>
    implements FacebookUiLifecycleFragment.HostProtocol {

    private FacebookUiLifecycleFragment facebookUiLifecycleFragment;

    /**
     * True from a click that had to open the session until the session opens or closes.
     */
    private boolean loginPending;

    public FacebookLoginFragment() { }

    public static FacebookLoginFragment newInstanceForRegister() {
        FacebookLoginFragment instance = new FacebookLoginFragment();
        Bundle args = new Bundle();
        // Mode 1 is register and 2 is login, as in GoogleLoginFragment.
        args.putInt("mode", 1);
        instance.setArguments(args);

        return instance;
    }

    public static FacebookLoginFragment newInstanceForLogin() {
        FacebookLoginFragment instance = new FacebookLoginFragment();
        Bundle args = new Bundle();
        args.putInt("mode", 2);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            loginPending = savedInstanceState.getBoolean("login_pending");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_login_facebook, container, false);

        Button button = ButterKnife.findById(view, R.id.button_facebook_login);
        button.setText(getArguments().getInt("mode") == 2
                ? R.string.button_facebook_login
                : R.string.button_facebook_register);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                performLogin();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        facebookUiLifecycleFragment = FacebookUiLifecycleFragment.findOrAdd(getChildFragmentManager(), "facebookLifecycleHelper");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("login_pending", loginPending);
    }

    @Override
    int getProgressTextResource() {
        return getArguments().getInt("mode") == 2
                ? R.string.label_logging_in
                : R.string.label_registering;
    }

    private void performLogin() {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            getPresenter().loginWithFacebook(session);
        } else {
            // Facebook's login activity answers through the lifecycle fragment, which calls
            // onFacebookStatusCallback once the new session opens or fails.
            loginPending = true;
            Session.openActiveSession(getActivity(), facebookUiLifecycleFragment, true, FacebookConstants.READ_PERMISSIONS, null /* callback */);
        }
    }

    @Override
    public void onFacebookStatusCallback(Session session, SessionState sessionState, Exception e) {
        // Opening a new active session closes the one before it ("Log in attempt aborted"); only
        // the active session's changes count.
        if (!loginPending || session != Session.getActiveSession()) {
            return;
        }
        if (sessionState.isOpened()) {
            loginPending = false;
            getPresenter().loginWithFacebook(session);
        } else if (sessionState.isClosed()) {
            loginPending = false;
            // A cancelled login needs no message.
            if (e != null && !(e instanceof FacebookOperationCanceledException)) {
                showError(R.string.title_general_error_dialog, getString(R.string.error_unknown));
            }
        }
    }
}
