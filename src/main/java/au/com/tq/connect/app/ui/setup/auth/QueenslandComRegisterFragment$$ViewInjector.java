/*
 * Binds the registration fragment's first name, last name, email and password edit boxes and its
 * go and skip buttons from an inflated view tree into the fragment's fields, and nulls all six on
 * reset. Each lookup is required, so the layout must contain every id, and castView narrows each
 * found view to the field's type.
 */
package au.com.tq.connect.app.ui.setup.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import au.com.tq.connect.R;

public class QueenslandComRegisterFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.setup.auth.QueenslandComRegisterFragment> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_first_name, "field 'editFirstName'");
    target.editFirstName = finder.castView(view, R.id.edit_first_name, "field 'editFirstName'");
    view = finder.findRequiredView(source, R.id.edit_last_name, "field 'editLastName'");
    target.editLastName = finder.castView(view, R.id.edit_last_name, "field 'editLastName'");
    view = finder.findRequiredView(source, R.id.edit_email, "field 'editEmail'");
    target.editEmail = finder.castView(view, R.id.edit_email, "field 'editEmail'");
    view = finder.findRequiredView(source, R.id.edit_password, "field 'editPassword'");
    target.editPassword = finder.castView(view, R.id.edit_password, "field 'editPassword'");
    // The buttons are bound too, because the fragment sets their listeners and visibility directly
    // through these fields.
    view = finder.findRequiredView(source, R.id.button_go, "field 'buttonGo'");
    target.buttonGo = finder.castView(view, R.id.button_go, "field 'buttonGo'");
    view = finder.findRequiredView(source, R.id.button_skip, "field 'buttonSkip'");
    target.buttonSkip = finder.castView(view, R.id.button_skip, "field 'buttonSkip'");
  }

  /**
   * Reached through ButterKnife.reset in the fragment's onDestroyView.
   */
  @Override public void reset(T target) {
    target.editFirstName = null;
    target.editLastName = null;
    target.editEmail = null;
    target.editPassword = null;
    target.buttonGo = null;
    target.buttonSkip = null;
  }
}
