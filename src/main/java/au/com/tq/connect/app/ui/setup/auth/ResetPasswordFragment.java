/*
 * Drives the password-reset screen, where the user requests an emailed confirmation code and then
 * submits that code with the email and a new password typed twice. Button clicks do light
 * client-side checks and forward to ResetPasswordPresenter. The presenter calls back through the
 * ResetPasswordView methods here to show or hide progress dialogs and to report success or
 * failure. Errors appear as dialogs in the child fragment manager. Acknowledging the reset-success
 * dialog notifies the parent through HostProtocol, which the parent must implement.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.common.ErrorDialogFragment;
import au.com.tq.connect.app.ui.common.MessageDialogFragment;
import au.com.tq.connect.app.ui.common.ProgressDialogFragment;
import au.com.tq.connect.common.android.util.InputMethodManagerUtils;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.account.UserAccount;

import butterknife.ButterKnife;

import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

@ParentRequires(ResetPasswordFragment.HostProtocol.class)
@RequiresPresenter(ResetPasswordPresenter.class)
public final class ResetPasswordFragment
	extends PresenterFragment<Object, ResetPasswordView, ResetPasswordPresenter>
	implements
	MessageDialogFragment.Listener,
	ResetPasswordView
{
	// Injected by ResetPasswordFragment$$ViewInjector.
	protected EditText emailEditText;
	protected EditText confirmationCodeEditText;
	protected EditText passwordEditText;
	protected EditText confirmPasswordEditText;
	protected Button requestCodeButton;
	protected Button changePasswordButton;

	public ResetPasswordFragment()
	{
	}

		/**
		 * The email to prefill travels in the arguments bundle under "presetEmail", so it is still
		 * there when the system recreates the fragment through the public no-argument constructor.
		 */
		static public ResetPasswordFragment newInstance( final String presetEmail )
		{
			final ResetPasswordFragment fragment = new ResetPasswordFragment();

			final Bundle args = new Bundle();

			args.putString( "presetEmail", presetEmail );
			fragment.setArguments( args );

			return fragment;
		}

	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		final View rootView = inflater.inflate( R.layout.fragment_setup_reset_password, container, false );
		ButterKnife.inject( this, rootView );

		// Prefill only on first creation; on recreation the EditText restores what the user had
		// typed, which this would otherwise overwrite.
		if ( savedInstanceState == null )
		{
			emailEditText.setText( getArguments().getString( "presetEmail" ) );
		}

		requestCodeButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( final View v )
			{
				final String email = emailEditText.getText().toString();
				// Only an empty field is rejected here; a malformed address is left to UserAccount
				// and comes back through onRequestCodeFailure.
				if ( email.isEmpty() )
				{
					ErrorDialogFragment.show( getChildFragmentManager(), "error", R.string.title_general_error_dialog, getString( R.string.error_missing_email ) );
				}
				else
				{
					getPresenter().requestResetCode( emailEditText.getText().toString() );
				}
			}
		} );

		changePasswordButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( final View v )
			{
				// Closes the keyboard before either the mismatch error or the progress dialog
				// appears.
				InputMethodManagerUtils.hideSoftInput( getActivity() );

				final String email = emailEditText.getText().toString();
				final String password = passwordEditText.getText().toString();
				final String confirmPassword = confirmPasswordEditText.getText().toString();
				final String code = confirmationCodeEditText.getText().toString();

				// Exact string comparison, so "secret" and "secret " count as different; two empty
				// fields match and go to the presenter, whose failure result can report the
				// missing password.
				if ( !password.equals( confirmPassword ) )
				{
					showError( getString( R.string.error_passwords_must_match ) );
				}
				else
				{
					getPresenter().resetPassword( code, email, password );
				}
			}
		} );

		// Runs after the first layout pass, when the buttons have measured widths; before that
		// getWidth returns 0.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			@SuppressLint( "NewApi" )
			@SuppressWarnings( "deprecation" )
			public void onGlobalLayout()
			{
				// The listener removes itself at once, so the resize below, which triggers another
				// layout, does not call it again; removeOnGlobalLayoutListener exists only from
				// Jelly Bean, so older versions use the deprecated name.
				if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
				{
					rootView.getViewTreeObserver().removeGlobalOnLayoutListener( this );
				}
				else
				{
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
				}

				// Make the buttons the same width.
				final LinearLayout buttonsLayout = (LinearLayout) rootView.findViewById( R.id.layout_buttons );

				// Widest child wins: with buttons 200 and 320 pixels wide, both get a layout width
				// of 320.
				int maxWidth = 0;

				for ( int i = 0; i < buttonsLayout.getChildCount(); i++ )
				{
					final View v = buttonsLayout.getChildAt( i );

					if ( v.getWidth() > maxWidth )
					{
						maxWidth = v.getWidth();
					}
				}

				for ( int i = 0; i < buttonsLayout.getChildCount(); i++ )
				{
					final ViewGroup.LayoutParams params = buttonsLayout.getChildAt( i ).getLayoutParams();

					params.width = maxWidth;

					buttonsLayout.getChildAt( i ).setLayoutParams( params );
				}
			}
		} );

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Clears the injected fields once the view is gone; a later onCreateView injects them
		// again for the new view.
		ButterKnife.reset( this );
	}

	@Override
	public void onActivityCreated( final Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		getTracker().trackScreenView( "Reset Password" );
	}

	/**
	 * Sets the action bar title on every resume; the cast throws ClassCastException unless the
	 * hosting activity implements ActionBarController.Provider.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		((ActionBarController.Provider) getActivity()).getActionBarController().setTitle( getString( R.string.title_reset_password ) );
	}

	protected void showError( final String errorMessage )
	{
		ErrorDialogFragment.show( getChildFragmentManager(), "error", R.string.title_general_error_dialog, errorMessage );
	}

	/**
	 * The two progress states use separate tags, so a reset and a code request each show and
	 * dismiss their own dialog without touching the other.
	 */
	@Override
	public void onSubmittingPasswordResetChanged( final boolean submitting )
	{
		if ( submitting )
		{
			ProgressDialogFragment.show( getChildFragmentManager(), "changePasswordProgress", R.string.label_progress_please_wait, false );
		}
		else
		{
			ProgressDialogFragment.dismiss( getChildFragmentManager(), "changePasswordProgress" );
		}
	}

	@Override
	public void onSubmittingRequestCodeChanged( final boolean submitting )
	{
		if ( submitting )
		{
			ProgressDialogFragment.show( getChildFragmentManager(), "requestCodeProgress", R.string.label_requesting_code, false );
		}
		else
		{
			ProgressDialogFragment.dismiss( getChildFragmentManager(), "requestCodeProgress" );
		}
	}

	@Override
	public void onPasswordResetSuccess()
	{
		// Passes this fragment as the listener with request code 0, which
		// onMessageDialogAcknowledged matches to forward the success to the host.
		MessageDialogFragment.show( getChildFragmentManager(), "success", R.string.title_success_dialog, getString( R.string.message_password_change_successful ), this, 0 );
	}

	@Override
	public void onMessageDialogAcknowledged( final int requestCode )
	{
		switch ( requestCode )
		{
			// Only request code 0 is handled; the request-code success dialog is shown through the
			// overload that takes no listener.
			case 0:
				Fragments.castHost( this, HostProtocol.class ).onPasswordResetSuccess();
				break;
		}
	}

	@Override
	public void onPasswordResetFailure( final UserAccount.ResetPasswordResult result )
	{
		final List<String> errorMessages = new ArrayList<>();

		// A null result comes from the presenter's error handler when the call threw, and maps to
		// the unknown-error message.
		if ( result == null )
		{
			errorMessages.add( getString( R.string.error_unknown ) );
		}
		else
		{
			// Network problems are reported alone; otherwise every matching validation flag adds
			// its own message, so a result with both a missing code and a malformed email produces
			// two messages.
			if ( result.hasError( UserAccount.Result.ERROR_NO_NETWORK ) )
			{
				errorMessages.add( getString( R.string.error_network_unavailable ) );
			}
			else if ( result.hasError( UserAccount.Result.ERROR_NETWORK ) )
			{
				errorMessages.add( getString( R.string.error_network_conversion ) );
			}
			else
			{
				if ( result.hasError( UserAccount.ResetPasswordResult.ERROR_MISSING_CODE ) )
				{
					errorMessages.add( getString( R.string.error_missing_reset_code ) );
				}

				if ( result.hasError( UserAccount.ResetPasswordResult.ERROR_MISSING_EMAIL ) )
				{
					errorMessages.add( getString( R.string.error_missing_email ) );
				}

				if ( result.hasError( UserAccount.ResetPasswordResult.ERROR_EMAIL_MALFORMED ) )
				{
					errorMessages.add( getString( R.string.error_malformed_email_address ) );
				}

				if ( result.hasError( UserAccount.ResetPasswordResult.ERROR_MISSING_PASSWORD ) )
				{
					errorMessages.add( getString( R.string.error_missing_password ) );
				}

				if ( result.hasError( UserAccount.ResetPasswordResult.ERROR_PASSWORD_REQUIREMENTS_UNMET ) )
				{
					errorMessages.add( getString( R.string.error_invalid_password ) );
				}

				if ( result.hasError( UserAccount.ResetPasswordResult.ERROR_INVALID_RESET_TOKEN ) )
				{
					errorMessages.add( getString( R.string.error_invalid_reset_token ) );
				}

				if ( result.hasError( UserAccount.ResetPasswordResult.ERROR_MAX_RESET_ATTEMPTS ) )
				{
					errorMessages.add( getString( R.string.error_max_reset_attempts ) );
				}

				if ( result.hasError( UserAccount.ResetPasswordResult.ERROR_USER_NOT_FOUND ) )
				{
					errorMessages.add( getString( R.string.error_user_not_found_reset ) );
				}
			}
		}

		// Covers a failed result whose flags match none of the checks above, so the dialog always
		// has a message.
		if ( errorMessages.size() == 0 )
		{
			errorMessages.add( getString( R.string.error_unknown ) );
		}

		// All collected messages go into one error dialog, separated by a blank line.
		showError( Strings.concat( "\n\n", errorMessages ) );
	}

	@Override
	public void onRequestCodeSuccess()
	{
		// Reads the address from the field at the moment of success and substitutes it for the
		// {email} placeholder in the phrase string.
		final CharSequence message = Phrase.from( getActivity(), R.string.message_password_change_request_email_sent_phrase )
			.put( "email", emailEditText.getText().toString() )
			.format();

		MessageDialogFragment.show( getChildFragmentManager(), "success", R.string.title_success_dialog, message.toString() );
	}

	@Override
	public void onRequestCodeFailure( final UserAccount.RequestResetCodeResult result )
	{
		// Unlike reset failures, only one message is shown: the first matching check wins, so
		// network errors take precedence over validation errors.
		if ( result == null )
		{
			showError( getString( R.string.error_unknown ) );
		}
		else if ( result.hasError( UserAccount.Result.ERROR_NO_NETWORK ) )
		{
			showError( getString( R.string.error_network_unavailable ) );
		}
		else if ( result.hasError( UserAccount.Result.ERROR_NETWORK ) )
		{
			showError( getString( R.string.error_network_conversion ) );
		}
		else if ( result.hasError( UserAccount.RequestResetCodeResult.ERROR_MISSING_EMAIL ) )
		{
			showError( getString( R.string.error_missing_email ) );
		}
		else if ( result.hasError( UserAccount.RequestResetCodeResult.ERROR_USER_NOT_FOUND ) )
		{
			showError( getString( R.string.error_user_not_found_reset ) );
		}
		else if ( result.hasError( UserAccount.RequestResetCodeResult.ERROR_EMAIL_MALFORMED ) )
		{
			showError( getString( R.string.error_malformed_email_address ) );
		}
		else
		{
			showError( getString( R.string.error_unknown ) );
		}
	}

	public interface HostProtocol
	{
		void onPasswordResetSuccess();
	}
}
