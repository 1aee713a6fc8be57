/*
 * Hosts the login options as three child fragments and passes their outcomes to its own host. On a
 * successful authentication it records the event, syncs bookmarks from the account when setup has
 * already completed, and calls onLoginCompleted. A forgot-password click from a child is forwarded
 * with its email. The injected fields are filled through component().inject in injectSelf.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.ConnectData;

import javax.inject.Inject;

@ParentRequires(LoginFragment.HostProtocol.class)
public final class LoginFragment extends BaseActivity.BaseFragment<LoginFragment.Injector>
    implements AuthProcessFragment.HostProtocol, QueenslandComLoginFragment.HostProtocol {

    public interface Injector {
        void inject(LoginFragment fragment);
    }

    @Inject ConnectData connectData;
    @Inject protected BooleanPreference setupCompleted;

    public interface HostProtocol {

        void onLoginCompleted();
        void onForgotPasswordClicked(String email);

    }
    
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_setup_login, container, false);

        return view;
	}

    @Override
    protected void injectSelf() {
        component().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTracker().trackScreenView("Log in");

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // Each child is added only if its container is still empty, because the child fragment
        // manager restores children after recreation and adding them again would duplicate them.
        // All additions go into one transaction.
        if (fm.findFragmentById(R.id.layout_facebook_login) == null) {
            tx.add(R.id.layout_facebook_login, FacebookLoginFragment.newInstanceForLogin());
        }

        if (fm.findFragmentById(R.id.layout_google_login) == null) {
            tx.add(R.id.layout_google_login, GoogleLoginFragment.newInstanceForLogin());
        }

        if (fm.findFragmentById(R.id.layout_queensland_com_login) == null) {
            tx.add(R.id.layout_queensland_com_login, QueenslandComLoginFragment.newInstance());
        }

        tx.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBarController.get(getActivity()).setTitle(getString(R.string.title_login));
    }

    @Override
    public void onAuthProcessSuccess() {
        getTracker().trackEvent("Account", "Logged In");

        // Bookmarks are synchronised only when the setup-completed preference is true; otherwise
        // the host is told at once.
        if (setupCompleted.get()) {
            connectData.synchroniseBookmarksFromAccount();
        }

        HostProtocol parent = Fragments.castHost(this, HostProtocol.class);
        parent.onLoginCompleted();
    }

    @Override
    public void onForgotPasswordClicked(String email) {
        HostProtocol parent = Fragments.castHost(this, HostProtocol.class);
        parent.onForgotPasswordClicked(email);
    }
}
