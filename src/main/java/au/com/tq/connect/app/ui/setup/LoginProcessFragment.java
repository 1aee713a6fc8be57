/*
 * Runs the login flow inside a child content frame. It starts with LoginFragment, replaces it with
 * ConnectAccountsFragment once login completes, and reports completion to the parent
 * CompletableHost when accounts are connected. Forgot-password and reset-password screens are
 * pushed onto the child back stack under the names "forgotPassword" and "resetPassword". A
 * successful reset pops back past the forgot-password entry. Back presses are delegated to a
 * FragmentManagerBackHandler over the child fragment manager.
 */
package au.com.tq.connect.app.ui.setup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BackPressedHandler;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.common.CompletableHost;
import au.com.tq.connect.app.ui.common.FragmentManagerBackHandler;
import au.com.tq.connect.app.ui.setup.auth.ForgotPasswordFragment;
import au.com.tq.connect.app.ui.setup.auth.LoginFragment;
import au.com.tq.connect.app.ui.setup.auth.ResetPasswordFragment;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

@ParentRequires(CompletableHost.class)
public class LoginProcessFragment
		extends BaseActivity.BaseFragment
		implements
			BackPressedHandler,
			ConnectAccountsFragment.HostProtocol,
			ForgotPasswordFragment.HostProtocol,
			LoginFragment.HostProtocol,
			ResetPasswordFragment.HostProtocol {

	public static LoginProcessFragment newInstance() {
		return new LoginProcessFragment();
	}

	protected BackPressedHandler backHandler;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_content_frame, container, false); }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The back handler wraps this fragment's own child manager, so back presses unwind the
		// login flow's screens.
		backHandler = new FragmentManagerBackHandler(getChildFragmentManager(), getActivity());
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentManager fm = getChildFragmentManager();
		// LoginFragment is added only when the frame is empty, so a child fragment restored after
		// recreation is not doubled.
		if (fm.findFragmentById(R.id.content_frame) == null) {
			fm.beginTransaction()
					.add(R.id.content_frame, LoginFragment.newInstance())
					.commit();
		}
	}

	@Override
	public void onLoginCompleted() {
		// No back-stack entry is added, so popping from the connect-accounts screen cannot return
		// to the login screen.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.content_frame, ConnectAccountsFragment.newInstance())
				.commit();
	}

	@Override
	public void onConnectAccountsCompleted() {
		Fragments.castHost(this, CompletableHost.class).onCompleted(this); }

	@Override
	public void onForgotPasswordClicked(final String withDefaultEmailAddress) {

		getChildFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(R.id.content_frame, ForgotPasswordFragment.newInstance(withDefaultEmailAddress))
				.addToBackStack("forgotPassword")
				.commit();
	}

	@Override
	public void onAlreadyHaveCodeClicked(final String withDefaultEmailAddress) {
		getChildFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(R.id.content_frame, ResetPasswordFragment.newInstance(withDefaultEmailAddress))
				.addToBackStack("resetPassword")
				.commit();
	}

	@Override
	public void onPasswordResetSuccess() {
		// The inclusive pop removes the "forgotPassword" entry and everything above it. For a
		// stack of forgotPassword then resetPassword, both are popped and the login screen shows
		// again.
		getChildFragmentManager().popBackStack("forgotPassword", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public boolean handleOnBackPressed()
	{
		return backHandler.handleOnBackPressed();
	}
}
