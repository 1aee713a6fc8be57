/*
 * Binds the drawer_layout view from the inflated layout to the fragment's drawerLayout field,
 * raising an error if that view is absent. reset sets the field back to null so the fragment stops
 * referencing the view.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class DrivesSearchFragment$$ViewInjector<T extends DrivesSearchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
  }

  @Override public void reset(T target) {
    target.drawerLayout = null;
  }
}
