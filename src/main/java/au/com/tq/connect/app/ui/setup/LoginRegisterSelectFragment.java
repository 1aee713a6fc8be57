/*
 * Offers login, register and, optionally, skip, forwarding each tap to the parent's HostProtocol.
 * The allowSkip argument set in newInstance decides whether the skip button is wired or hidden. It
 * also logs a screen view and sets the action bar title each time it resumes.
 */
package au.com.tq.connect.app.ui.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

@ParentRequires(LoginRegisterSelectFragment.HostProtocol.class)
public final class LoginRegisterSelectFragment extends BaseActivity.BaseFragment {

	/**
	 * Bundle key for the boolean written by newInstance and read in onCreateView.
	 */
	public static final String ARGUMENT_ALLOW_SKIP = "allowSkip";

	public static LoginRegisterSelectFragment newInstance(boolean allowSkip) {

		LoginRegisterSelectFragment fragment = new LoginRegisterSelectFragment();

		// Attach arguments
		Bundle arguments = new Bundle();
		arguments.putBoolean(ARGUMENT_ALLOW_SKIP, allowSkip);
		fragment.setArguments(arguments);

		return fragment;

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_setup_login_or_register, container, false);

		v.findViewById(R.id.button_login).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Fragments.castHost(LoginRegisterSelectFragment.this, HostProtocol.class).onLoginSelected();
				}
			}
		);

		v.findViewById(R.id.button_register).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Fragments.castHost(LoginRegisterSelectFragment.this, HostProtocol.class).onRegisterSelected();
				}
			}
		);

		// Reads the arguments bundle that newInstance attaches; a fragment created without
		// newInstance would have no bundle here.
		boolean allowSkip = getArguments().getBoolean(ARGUMENT_ALLOW_SKIP);

		if (allowSkip) {
			v.findViewById(R.id.button_skip).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							Fragments.castHost(LoginRegisterSelectFragment.this, HostProtocol.class).onSkipSelected();
						}
					});
		} else {
			// When skip is not allowed the button is hidden rather than given a listener, so
			// onSkipSelected cannot be reached from it.
			v.findViewById(R.id.button_skip).setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getTracker().trackScreenView("Log in or Register");
	}

	@Override
	public void onResume() {
		super.onResume();

		// The title is set on every resume so it is restored when this screen becomes visible
		// again.
		ActionBarController.get(getActivity()).setTitle(
						getResources().getString(R.string.title_my_account));
	}

	/**
	 * Callbacks the parent must implement; each click casts the parent to this type at click time.
	 */
	public interface HostProtocol {
		public void onLoginSelected();
		public void onRegisterSelected();
		public void onSkipSelected();
	}

}
