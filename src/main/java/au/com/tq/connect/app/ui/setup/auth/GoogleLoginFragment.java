/*
 * Signs in with a Google account through a GoogleApiClient, for either login or registration, and
 * then asks the presenter to log in with Google. The client is built and connected once in
 * onActivityCreated and disconnected in onDestroy. A click either starts sign-in on a connected
 * client or launches the resolution PendingIntent that onConnectionFailed stored. That
 * resolution's result comes back through onActivityResult, because the fragment registers with
 * ActivityResultForwarder while its view exists. signInProgress records whether a resolution is
 * wanted or already running and is saved across recreation; after a successful resolution the
 * client reconnects and onConnected completes sign-in.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.common.ActivityResultForwarder;
import au.com.tq.connect.app.util.PlayServices;
import au.com.tq.connect.common.android.util.fragments.ActivityRequires;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.social.GoogleConstants;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.tbruyelle.rxpermissions.RxPermissions;

import nucleus.factory.RequiresPresenter;

import rx.functions.Action1;

import timber.log.Timber;

@RequiresPresenter(AuthProcessPresenter.GoogleLoginPresenter.class)
@ActivityRequires(ActivityResultForwarder.class)
@ParentRequires(AuthProcessFragment.HostProtocol.class)
public final class GoogleLoginFragment extends AuthProcessFragment<UserAccount.OAuthProviderAuthResult, AuthProcessPresenter.GoogleLoginPresenter>
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created once per fragment instance and reused when the view is recreated; connected in
     * onActivityCreated and disconnected in onDestroy.
     */
    private GoogleApiClient googleApiClient;
    private SignInButton signInButton;

    public GoogleLoginFragment() { }

    /**
     * Mode 1 marks registration and mode 2 login; getProgressTextResource reads the value back.
     */
    public static GoogleLoginFragment newInstanceForRegister() {
        GoogleLoginFragment instance = new GoogleLoginFragment();
        Bundle args = new Bundle();
        args.putInt("mode", 1);
        instance.setArguments(args);

        return instance;
    }

    public static GoogleLoginFragment newInstanceForLogin() {
        GoogleLoginFragment instance = new GoogleLoginFragment();
        Bundle args = new Bundle();
        args.putInt("mode", 2);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_login_google, container, false);

        signInButton = ButterKnife.findById(view, R.id.button_google_login);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Clicks are ignored while a connection attempt is running. When the client is
                // neither connected nor connecting, the click tries the stored resolution, which
                // does nothing if none has arrived yet.
                if (googleApiClient.isConnected()) {
                    performSignIn();
                } else if (!googleApiClient.isConnecting()) {
                    resolveSignInError();
                }
            }
        });

        return view;
    }

    /**
     * Registers with the activity, which must implement ActivityResultForwarder, so results of
     * startIntentSenderForResult reach onActivityResult; onDestroyView undoes this.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ActivityResultForwarder) getActivity()).attachFragmentForResult(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        signInButton = null;
        ((ActivityResultForwarder) getActivity()).detachFragmentForResult(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the state saved in onSaveInstanceState, so onConnectionFailed still sees a
        // resolution that was in flight before recreation.
        if (savedInstanceState != null) {
            signInProgress = savedInstanceState.getInt("sign_in_progress");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The null check keeps a single client even if onActivityCreated runs again for the same
        // instance.
        if (googleApiClient == null) {
            googleApiClient = buildGoogleApiClient();
            googleApiClient.connect();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("sign_in_progress", signInProgress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    int getProgressTextResource() {
        // Any mode other than 2 counts as registering; for example, mode 1 from
        // newInstanceForRegister gives label_registering.
        return getArguments().getInt("mode") == 2 
        		? R.string.label_logging_in
        		: R.string.label_registering;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The flag is set only after a successful resolution in onActivityResult, so the reconnect
        // that follows goes straight on to sign-in, once.
        if (performSignInOnReconnect) {
            performSignInOnReconnect = false;
            performSignIn();
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Without a resolution, Play Services shows its own error dialog for the code. With one,
        // the intent is stored unless a resolution is already showing. It is launched at once only
        // in the SIGN_IN state, as after an expired intent or an accepted resolution; otherwise it
        // waits for a click.
        if (!result.hasResolution()) {
            Dialog dlg = PlayServices.getGoogleApi().getErrorDialog(getActivity(), result.getErrorCode(), 0);
            dlg.show();
        } else if (signInProgress != SIGN_IN_PROGRESS_IN_PROGRESS) {
            signInIntent = result.getResolution();
            if (signInProgress == SIGN_IN_PROGRESS_SIGN_IN) {
                resolveSignInError();
            }
        }
    }


    @Override
    protected void postOnError() {
        super.postOnError();

        // if we got an error we should reset the client connection
        googleApiClient.disconnect();
        googleApiClient.connect();
    }

    private void performSignIn() {
        if (!googleApiClient.isConnected()) {
        	Timber.e("Called performSignIn without connected client.");
        } else {
            // The client is disconnected and the state cleared before asking for GET_ACCOUNTS.
            googleApiClient.disconnect();
            signInProgress = SIGN_IN_PROGRESS_NONE;

            // The presenter is called only if GET_ACCOUNTS is granted. A denial reconnects the
            // client so a later click can start sign-in again.
            RxPermissions.getInstance(getContext())
                    .request(Manifest.permission.GET_ACCOUNTS)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean accepted) {
                            if (accepted) {
                                getPresenter().loginWithGoogle();
                            } else {
                                googleApiClient.connect();
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	switch (requestCode) {
            case REQUEST_GOOGLE_SIGN_IN:
                // REQUEST_GOOGLE_SIGN_IN is the code resolveSignInError passes to the activity, so
                // only that resolution's result is handled and other codes fall through the
                // switch.
                if (resultCode == android.app.Activity.RESULT_OK) {
				    /*
				     * If the error resolution was successful we should continue
				     * processing errors.
				     */
                    signInProgress = SIGN_IN_PROGRESS_SIGN_IN;
                    performSignInOnReconnect = true;
                } else {
				    /*
				     * If the error resolution was not successful we should stop
				     * processing errors.
				     */
                    signInProgress = SIGN_IN_PROGRESS_NONE;
                }

			    /*
			     * Re-attempt the connection unless one is already in progress.
			     */
                if (!googleApiClient.isConnecting()) {
                    googleApiClient.connect();
                }
    			break;
    	}
    }

    private void resolveSignInError() {
        // With no stored intent the call does nothing; an intent is only stored by
        // onConnectionFailed.
        if (signInIntent != null) {
            // We have an intent which will allow our user to sign in or
            // resolve an error.  For example if the user needs to
            // select an account to sign in with, or if they need to consent
            // to the permissions your app is requesting.

            try {
                // The state is set before launching so that onConnectionFailed neither replaces
                // nor relaunches the intent while the resolution is showing.
                signInProgress = SIGN_IN_PROGRESS_IN_PROGRESS;
                getActivity().startIntentSenderForResult(
    				signInIntent.getIntentSender(),
    				REQUEST_GOOGLE_SIGN_IN,
    				null,
    				0,
    				0,
    				0);
            } catch (IntentSender.SendIntentException e) {
                // Sign in intent could be expired so reconnecting to
                // get a new intent.
                signInProgress = SIGN_IN_PROGRESS_SIGN_IN;
                googleApiClient.connect();
            }
        }
    }

    /**
     * Adds the Plus API with default options and whatever scopes GoogleConstants adds; this
     * fragment receives both the connection callbacks and the failures.
     */
    private GoogleApiClient buildGoogleApiClient() {
        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build());

        apiClientBuilder = GoogleConstants.addScopes(apiClientBuilder);

        return apiClientBuilder.build();
    }


	
	/**
	 * Tags the resolution launched by resolveSignInError and is matched again in onActivityResult.
	 */
	static final int REQUEST_GOOGLE_SIGN_IN = 22132;

	private boolean performSignInOnReconnect = false;

	private PendingIntent signInIntent;
	/**
	 * Holds one of the three SIGN_IN_PROGRESS values and starts at NONE. NONE means no resolution
	 * is wanted, SIGN_IN means the next failure is resolved at once, and IN_PROGRESS means a
	 * resolution activity is showing.
	 */
	private int signInProgress;
	private static final int SIGN_IN_PROGRESS_NONE = 0;
	private static final int SIGN_IN_PROGRESS_SIGN_IN = 1;
	private static final int SIGN_IN_PROGRESS_IN_PROGRESS = 2;

}
