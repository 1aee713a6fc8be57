/*
 * Binds the two views of BookmarksFragment by id. inject looks up the pager and the tab strip in
 * the source and assigns them, failing if either is absent. reset clears both references when the
 * fragment's view goes away.
 */
package au.com.tq.connect.app.ui.product;

import android.support.v4.view.ViewPager;
import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

public class BookmarksFragment$$ViewInjector<T extends BookmarksFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.pager_tab_strip, "field 'pagerTabStrip'");
    target.pagerTabStrip = finder.castView(view, R.id.pager_tab_strip, "field 'pagerTabStrip'");
  }

  @Override public void reset(T target) {
    target.pager = null;
    target.pagerTabStrip = null;
  }
}
