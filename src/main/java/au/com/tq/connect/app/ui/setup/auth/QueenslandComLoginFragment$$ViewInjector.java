/*
 * Binds the login fragment's email and password edit boxes from an inflated view tree into its
 * fields, and nulls both on reset. Each lookup is required, so the layout must contain both ids,
 * and castView narrows each found view to EditText.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.view.View;
import android.widget.EditText;

import au.com.tq.connect.R;

public class QueenslandComLoginFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.setup.auth.QueenslandComLoginFragment> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_email, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.edit_email, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.edit_password, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.edit_password, "field 'passwordEditText'");
  }

  @Override public void reset(T target) {
    target.emailEditText = null;
    target.passwordEditText = null;
  }
}
