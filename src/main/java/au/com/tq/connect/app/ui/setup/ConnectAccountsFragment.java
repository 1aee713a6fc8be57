/*
 * Shows the connect-accounts screen. It nests a ConnectFacebookFragment in the child fragment
 * manager once, logs a screen view, and sets the action bar title on each resume. Continue hands
 * control back through the host's HostProtocol, which @ParentRequires demands of the parent.
 */
package au.com.tq.connect.app.ui.setup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

/**
 * Offers to connect the social accounts used for check-ins (Facebook, through
 * ConnectFacebookFragment) after logging in or registering; Continue moves on either way.
 */
@ParentRequires(ConnectAccountsFragment.HostProtocol.class)
public final class ConnectAccountsFragment extends BaseActivity.BaseFragment {

    /**
     * Implemented by the host; this fragment calls it from Continue and does not remove itself.
     */
    public interface HostProtocol {
        void onConnectAccountsCompleted();
    }

    public static ConnectAccountsFragment newInstance() {
        return new ConnectAccountsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_connect_accounts, container, false);

        v.findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is looked up when the button is clicked, not cached, so the call goes
                // to the current parent.
                Fragments.castHost(ConnectAccountsFragment.this, HostProtocol.class).onConnectAccountsCompleted();
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child manager ties the nested fragment to this one, so it is saved and restored
        // along with it.
        FragmentManager fm = getChildFragmentManager();
        // A restored Facebook fragment is kept rather than added a second time.
        if (fm.findFragmentById(R.id.fragment_connect_facebook) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_connect_facebook, new ConnectFacebookFragment())
                    .commit();
        }

        // Logged in onActivityCreated, so once for each creation, including after a restore.
        getTracker().trackScreenView("Settings Social Connect");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume, so returning from another screen puts this title back.
        ActionBarController.get(getActivity()).setTitle(getString(R.string.title_connect_accounts));
    }
}
