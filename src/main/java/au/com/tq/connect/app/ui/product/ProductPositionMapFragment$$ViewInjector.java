/*
 * Copies the view with id loadable_content_layout from the source into the target fragment's
 * loadableContentLayout field; reset() nulls that field again so the fragment stops holding the
 * view.
 */
package au.com.tq.connect.app.ui.product;

import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class ProductPositionMapFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.product.ProductPositionMapFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    target.loadableContentLayout = finder.castView(view, R.id.loadable_content_layout, "field 'loadableContentLayout'");
  }

  @Override public void reset(T target) {
    target.loadableContentLayout = null;
  }
}
