/*
 * Binds the reset-password fragment's six widgets from its inflated layout into the fragment's
 * fields, and clears them again. inject looks up each view by resource id through the Finder and
 * casts it to the field's widget type. reset sets every one of those fields back to null, and the
 * fragment calls it from onDestroyView.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class ResetPasswordFragment$$ViewInjector<T extends ResetPasswordFragment> implements ButterKnife.Injector<T>
{
	@Override
	public void inject( ButterKnife.Finder finder, final T target, Object source )
	{
		View view;
		// findRequiredView is used for each field, so a layout lacking any of these ids fails
		// during injection instead of leaving a null field; the quoted field name is included in
		// that failure message.
		view = (View) finder.findRequiredView( source, R.id.edit_email, "field 'emailEditText'" );
		target.emailEditText = (EditText) finder.castView( view, R.id.edit_email, "field 'emailEditText'" );
		view = (View) finder.findRequiredView( source, R.id.edit_confirmation_code, "field 'confirmationCodeEditText'" );
		target.confirmationCodeEditText = (EditText) finder.castView( view, R.id.edit_confirmation_code, "field 'confirmationCodeEditText'" );
		view = (View) finder.findRequiredView( source, R.id.edit_password, "field 'passwordEditText'" );
		target.passwordEditText = (EditText) finder.castView( view, R.id.edit_password, "field 'passwordEditText'" );
		view = (View) finder.findRequiredView( source, R.id.edit_password_confirm, "field 'confirmPasswordEditText'" );
		target.confirmPasswordEditText = (EditText) finder.castView( view, R.id.edit_password_confirm, "field 'confirmPasswordEditText'" );
		view = (View) finder.findRequiredView( source, R.id.button_request_reset_code, "field 'requestCodeButton'" );
		target.requestCodeButton = (Button) finder.castView( view, R.id.button_request_reset_code, "field 'requestCodeButton'" );
		view = (View) finder.findRequiredView( source, R.id.button_change_password, "field 'changePasswordButton'" );
		target.changePasswordButton = (Button) finder.castView( view, R.id.button_change_password, "field 'changePasswordButton'" );
	}

	@Override
	public void reset( T target )
	{
		// Nulling the fields means the fragment holds no references to the destroyed views.
		target.emailEditText = null;
		target.confirmationCodeEditText = null;
		target.passwordEditText = null;
		target.confirmPasswordEditText = null;
		target.requestCodeButton = null;
		target.changePasswordButton = null;
	}
}
