/*
 * Binds the five widgets of DetailsFragment from its inflated layout and later releases them.
 * inject runs one findRequiredView and castView pair per field, so a missing id or a view of the
 * wrong class fails at binding time, with the field name in the message, rather than at first use.
 * Three fields are cast to FloatLabelTextViewLayout rather than EditText, so callers reach the
 * text box through getEditView. reset clears the same five fields that inject assigns.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.widget.floatlabellayout.FloatLabelTextViewLayout;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class UpdateDetailsFragment$DetailsFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.setup.auth.UpdateDetailsFragment.DetailsFragment>
    implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_email, "field 'emailEditText'");
    target.emailEditText = (FloatLabelTextViewLayout) finder.castView(view, R.id.edit_email, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.button_change_password, "field 'changePasswordButton'");
    target.changePasswordButton = (Button) finder.castView(view, R.id.button_change_password, "field 'changePasswordButton'");
    view = finder.findRequiredView(source, R.id.text_login_provider, "field 'loginProviderTextView'");
    target.loginProviderTextView = (TextView) finder.castView(view, R.id.text_login_provider, "field 'loginProviderTextView'");
    view = finder.findRequiredView(source, R.id.edit_first_name, "field 'firstNameEditText'");
    target.firstNameEditText = (FloatLabelTextViewLayout) finder.castView(view, R.id.edit_first_name, "field 'firstNameEditText'");
    view = finder.findRequiredView(source, R.id.edit_last_name, "field 'lastNameEditText'");
    target.lastNameEditText = (FloatLabelTextViewLayout) finder.castView(view, R.id.edit_last_name, "field 'lastNameEditText'");
  }

  @Override
  public void reset(T target) {
    target.emailEditText = null;
    target.changePasswordButton = null;
    target.loginProviderTextView = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
  }
}
