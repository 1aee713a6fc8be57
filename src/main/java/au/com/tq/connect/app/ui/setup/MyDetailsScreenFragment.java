/*
 * Account-details screen with a child content frame. When no user is active it shows the
 * login/register choice without skip; otherwise it shows UpdateDetailsFragment. Choosing login or
 * register swaps in LoginProcessFragment or RegistrationProcessFragment. When either of those
 * reports completion, or the user logs out, the activity's ScreenDisplay is told to show home.
 * Back presses go to a FragmentManagerBackHandler bound to the content frame.
 */
package au.com.tq.connect.app.ui.setup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.base.BackPressedHandler;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.ScreenDisplay;
import au.com.tq.connect.app.ui.common.CompletableHost;
import au.com.tq.connect.app.ui.common.FragmentManagerBackHandler;
import au.com.tq.connect.app.ui.setup.auth.UpdateDetailsFragment;
import au.com.tq.connect.common.android.util.fragments.ActivityRequires;
import au.com.tq.connect.lib.account.UserAccount;

/**
 * The hosting activity must provide ActionBarController and ScreenDisplay; onCompleted and
 * onLoggedOut cast it to ScreenDisplay.Provider.
 */
@ActivityRequires({ ActionBarController.Provider.class, ScreenDisplay.Provider.class })
public final class MyDetailsScreenFragment
		extends
			BaseActivity.BaseFragment
		implements
			BackPressedHandler,
			CompletableHost,
			LoginRegisterSelectFragment.HostProtocol,
			UpdateDetailsFragment.HostProtocol {

	public static MyDetailsScreenFragment newInstance() {
		return new MyDetailsScreenFragment(); }

	protected BackPressedHandler backHandler;
	protected UserAccount userAccount;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_content_frame, container, false); }

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// backHandler is only created here, so handleOnBackPressed depends on onActivityCreated
		// having run.
		backHandler = new FragmentManagerBackHandler(getChildFragmentManager(), getActivity(), R.id.content_frame);
		userAccount = AppComponent.component().userAccount();

		FragmentManager fm = getChildFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		if (fm.findFragmentById(R.id.content_frame) == null) {
			// toBlocking().first() blocks the calling thread until the active-user observable
			// emits; a null user selects the login/register choice.
			if (userAccount.getActiveUser().toBlocking().first() == null) {
				ft.replace(R.id.content_frame, LoginRegisterSelectFragment.newInstance(false));
			} else {
				ft.replace(R.id.content_frame, UpdateDetailsFragment.newInstance());
			}
		}
		// When the frame already holds a fragment, for example after recreation, this commits an
		// empty transaction.
		ft.commit();
	}

	@Override
	public boolean handleOnBackPressed() {
		return backHandler.handleOnBackPressed(); }

	@Override
	public void onLoginSelected() {
		FragmentManager fm = getChildFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		// Replaced without a back-stack entry, so the choice screen is not returned to by popping.
		ft.replace(R.id.content_frame, LoginProcessFragment.newInstance());
		ft.commit();
	}

	@Override
	public void onRegisterSelected() {
		FragmentManager fm = getChildFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, RegistrationProcessFragment.newInstance(false));
		ft.commit();
	}

	@Override
	public void onSkipSelected() {
		// Do nothing - unable to skip
	}

	@Override
	public void onCompleted(final Object sender) {
		// Completion from any other sender is ignored.
		if (sender instanceof LoginProcessFragment
				|| sender instanceof RegistrationProcessFragment) {
			((ScreenDisplay.Provider) getActivity()).getScreenDisplay().showHome();
		}
	}

	@Override
	public void onLoggedOut() {
		((ScreenDisplay.Provider) getActivity()).getScreenDisplay().showHome();
	}

}
