/*
 * Binds the settings fragment's experience row and current-experience label from its inflated
 * view, and clears both when the view is torn down.
 */
package au.com.tq.connect.app.ui.setup;

import android.view.View;
import android.widget.TextView;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MySettingsScreenFragment$MySettingsFragment$$ViewInjector<T extends MySettingsScreenFragment.MySettingsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.experience, "field 'experience'");
    // The field is typed as a plain View, so the found view is assigned without a cast.
    target.experience = view;
    view = finder.findRequiredView(source, R.id.text_current_experience, "field 'currentExperienceTextView'");
    target.currentExperienceTextView = finder.castView(view, R.id.text_current_experience, "field 'currentExperienceTextView'");
  }

  @Override public void reset(T target) {
    target.experience = null;
    target.currentExperienceTextView = null;
  }
}
