/*
 * Binds the pager fragment's viewPager field to the view with id viewpager inside the inflated
 * layout, and nulls that field again on reset so the destroyed view is not kept alive.
 */
package au.com.tq.connect.app.ui.hot;

import android.support.v4.view.ViewPager;
import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class PagerFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.hot.PagerFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is only used in the error raised when the required view is
    // absent.
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewPager'");
  }

  @Override
  public void reset(T target) {
    target.viewPager = null;
  }
}
