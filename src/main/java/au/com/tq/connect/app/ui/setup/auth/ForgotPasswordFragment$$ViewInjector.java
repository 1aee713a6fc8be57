/*
 * Binds the three views that ForgotPasswordFragment uses to its fields and clears them again.
 * inject looks each one up by id in the source and casts it to the field's type; the quoted field
 * name goes into the error raised when a required view is missing. reset nulls the same three
 * fields so they no longer point at the old view hierarchy.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class ForgotPasswordFragment$$ViewInjector<T extends ForgotPasswordFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_email, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.edit_email, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.button_request_reset_code, "field 'requestCodeButton'");
    target.requestCodeButton = finder.castView(view, R.id.button_request_reset_code, "field 'requestCodeButton'");
    view = finder.findRequiredView(source, R.id.button_have_code, "field 'haveCodeButton'");
    target.haveCodeButton = finder.castView(view, R.id.button_have_code, "field 'haveCodeButton'");
  }

  @Override public void reset(T target) {
    target.emailEditText = null;
    target.requestCodeButton = null;
    target.haveCodeButton = null;
  }
}
