/*
 * Shows a Facebook connect button whose text, enabled state and check image follow whether the
 * active Facebook session is open. In onActivityCreated a lifecycle helper child fragment is found
 * or added under a fixed tag, and the button is set from the current session. Session callbacks
 * come back through onFacebookStatusCallback, and both paths end in updateFacebookConnectButton.
 * The click handler passes the same helper fragment when it opens a session with the read
 * permissions.
 */
package au.com.tq.connect.app.ui.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.common.FacebookUiLifecycleFragment;
import au.com.tq.connect.lib.social.FacebookConstants;

import butterknife.ButterKnife;

import com.facebook.Session;
import com.facebook.SessionState;

/** Allows the user to connect to Facebook. */
public class ConnectFacebookFragment extends BaseActivity.BaseFragment implements FacebookUiLifecycleFragment.HostProtocol {

    /**
     * ButterKnife.inject sets these in onCreateView, and updateFacebookConnectButton uses them.
     */
    protected Button connectFacebookButton;
    protected ImageView facebookConnectedImage;

    /**
     * Set in onActivityCreated; the click handler reads it, so it holds a value only after the
     * activity has been created.
     */
    protected FacebookUiLifecycleFragment facebookUiLifecycleFragment;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_connect_facebook, container, false);
        ButterKnife.inject(this, v);

        connectFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                Session.OpenRequest openRequest = new Session.OpenRequest(facebookUiLifecycleFragment);
                openRequest.setPermissions(FacebookConstants.READ_PERMISSIONS);
                // With an active session, an open one is first closed and its token cleared, so
                // the user has to log in again instead of reusing the old grant; a new active
                // session is then opened with login UI allowed and no callback, passing the helper
                // fragment as the host of the login flow.
                if (Session.getActiveSession() != null) {
                    if (Session.getActiveSession().isOpened()) {
                        Session.getActiveSession().closeAndClearTokenInformation();
                    }
                    Session.openActiveSession(getActivity(), facebookUiLifecycleFragment, true, FacebookConstants.READ_PERMISSIONS, null /* callback */);
                }
            }
        });

        return v;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fixed tag lets a later call find this same child fragment.
        facebookUiLifecycleFragment = FacebookUiLifecycleFragment.findOrAdd(getChildFragmentManager(), "facebookLifecycleHelper");

        updateFacebookConnectButton(Session.getActiveSession());
    }

    @Override public void onFacebookStatusCallback(final Session session, final SessionState state, final Exception exception) {
        updateFacebookConnectButton(session);
    }

    /**
     * An open session shows the connected label, disables the button and shows the image; a null
     * or closed session shows the connect label, enables the button and hides the image with
     * INVISIBLE so the layout keeps its space.
     */
    protected void updateFacebookConnectButton(final Session session) {
        if (session != null && session.isOpened()) {
            connectFacebookButton.setText(R.string.button_account_connected);
            connectFacebookButton.setEnabled(false);
            facebookConnectedImage.setVisibility(View.VISIBLE);
        } else {
            connectFacebookButton.setText(R.string.button_connect_account);
            connectFacebookButton.setEnabled(true);
            facebookConnectedImage.setVisibility(View.INVISIBLE);
        }
    }
}
