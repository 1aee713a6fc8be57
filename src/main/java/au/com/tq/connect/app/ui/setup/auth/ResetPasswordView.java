/*
 * Callbacks the presenter uses to drive the reset screen: in-flight flags for the two requests,
 * then success or failure with the UserAccount result, which is null when the call threw.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.lib.account.UserAccount;

public interface
	ResetPasswordView
{
	void onSubmittingPasswordResetChanged( final boolean submitting );

	void onSubmittingRequestCodeChanged( final boolean submitting );

	void onPasswordResetSuccess();

	void onPasswordResetFailure( final UserAccount.ResetPasswordResult result );

	void onRequestCodeSuccess();

	void onRequestCodeFailure( final UserAccount.RequestResetCodeResult result );
}
