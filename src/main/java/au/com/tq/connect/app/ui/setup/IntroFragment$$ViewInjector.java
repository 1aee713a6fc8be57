/*
 * Binds the intro screen's pager and continue button from an inflated view into the fragment's
 * fields, and clears both fields again when the fragment's view is torn down.
 */
package au.com.tq.connect.app.ui.setup;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class IntroFragment$$ViewInjector<T extends IntroFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.button_continue, "field 'continueButton'");
    target.continueButton = finder.castView(view, R.id.button_continue, "field 'continueButton'");
  }

  /**
   * Called through ButterKnife.reset in IntroFragment.onDestroyView, so the fragment keeps no
   * references to destroyed views.
   */
  @Override public void reset(T target) {
    target.pager = null;
    target.continueButton = null;
  }
}
