/*
 * Binds NavigationFragment.listView to the view with id list; inject runs from onCreateView and
 * fails with the field name if the id is missing, and reset nulls the field from onDestroyView.
 */
package au.com.tq.connect.app.ui.navigation;

import android.view.View;
import android.widget.ListView;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class NavigationFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.navigation.NavigationFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
