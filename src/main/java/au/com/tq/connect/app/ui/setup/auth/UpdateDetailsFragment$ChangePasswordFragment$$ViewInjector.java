/*
 * Binds the three password fields of ChangePasswordFragment from an inflated view and clears them
 * again. inject looks up each id with findRequiredView and checks its class with castView, and the
 * quoted field name labels the failure if the id is absent or the wrong type. reset nulls the same
 * three fields so the fragment drops its view references.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.view.View;
import android.widget.EditText;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class UpdateDetailsFragment$ChangePasswordFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.setup.auth.UpdateDetailsFragment.ChangePasswordFragment>
    implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_old_password, "field 'oldPasswordEditText'");
    target.oldPasswordEditText = (EditText) finder.castView(view, R.id.edit_old_password, "field 'oldPasswordEditText'");
    view = finder.findRequiredView(source, R.id.edit_new_password, "field 'newPasswordEditText'");
    target.newPasswordEditText = (EditText) finder.castView(view, R.id.edit_new_password, "field 'newPasswordEditText'");
    view = finder.findRequiredView(source, R.id.edit_confirm_password, "field 'confirmPasswordEditText'");
    target.confirmPasswordEditText = (EditText) finder.castView(view, R.id.edit_confirm_password, "field 'confirmPasswordEditText'");
  }

  @Override
  public void reset(T target) {
    target.oldPasswordEditText = null;
    target.newPasswordEditText = null;
    target.confirmPasswordEditText = null;
  }
}
