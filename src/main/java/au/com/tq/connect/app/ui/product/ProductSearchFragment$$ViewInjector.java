/*
 * Looks up the drawer layout, view pager and tab strip by id in the source and casts each into the
 * matching ProductSearchFragment field; reset() nulls all three, and the fragment reaches it
 * through ButterKnife.reset in onDestroyView.
 */
package au.com.tq.connect.app.ui.product;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

public class ProductSearchFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.product.ProductSearchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required: a missing id stops injection with an error naming the field, before
    // any later field is set.
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.pager_tab_strip, "field 'pagerTabStrip'");
    target.pagerTabStrip = (PagerSlidingTabStrip) finder.castView(view, R.id.pager_tab_strip, "field 'pagerTabStrip'");
  }

  @Override public void reset(T target) {
    target.drawerLayout = null;
    target.pager = null;
    target.pagerTabStrip = null;
  }
}
