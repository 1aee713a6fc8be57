package au.com.tq.connect.app.ui.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BackPressedHandler;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.common.CompletableHost;
import au.com.tq.connect.app.ui.common.FragmentManagerBackHandler;
import au.com.tq.connect.app.ui.setup.auth.RegisterFragment;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

/**
 * Registration outside the setup: the register form, then my trip, then connect accounts, each
 * replacing the last in this fragment's own frame. The host must implement CompletableHost, which
 * is told when the last step finishes.
 */
@ParentRequires(CompletableHost.class)
public class RegistrationProcessFragment
		extends BaseActivity.BaseFragment
		implements
			BackPressedHandler,
			ConnectAccountsFragment.HostProtocol,
			MyTripFragment.HostProtocol,
			RegisterFragment.HostProtocol {

	/**
	 * allowSkip is handed to RegisterFragment; with false the form offers no skip button.
	 */
	public static RegistrationProcessFragment newInstance(boolean allowSkip) {
		RegistrationProcessFragment fragment = new RegistrationProcessFragment();
		Bundle args = new Bundle();
		args.putBoolean("allowSkip", allowSkip);
		fragment.setArguments(args);
		return fragment;
	}

	protected BackPressedHandler backHandler;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_content_frame, container, false); }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backHandler = new FragmentManagerBackHandler(getChildFragmentManager(), getActivity());
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// After a restore the child manager already holds the current step.
		if (getChildFragmentManager().findFragmentById(R.id.content_frame) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.content_frame, RegisterFragment.newInstance(getArguments().getBoolean("allowSkip")))
					.commit();
		}
	}

	@Override
	public void onRegisterCompleted() {
		// Not added to the back stack: back cannot return to the form once the account exists.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.content_frame, MyTripFragment.newInstance())
				.commit();
	}

	@Override
	public void onRegisterSkipped() {
		Fragments.castHost(this, CompletableHost.class).onCompleted(this); }

	@Override
	public void onMyTripCompleted() {
		getChildFragmentManager().beginTransaction()
				.replace(R.id.content_frame, ConnectAccountsFragment.newInstance())
				.commit();
	}

	@Override
	public void onConnectAccountsCompleted() {
		Fragments.castHost(this, CompletableHost.class).onCompleted(this); }

	@Override
	public boolean handleOnBackPressed() {
		return backHandler.handleOnBackPressed();
	}
}
