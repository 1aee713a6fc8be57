/*
 * Binds three views from a fragment's inflated layout to its fields, and clears them again. inject
 * finds each id through the Finder as a required view and casts it to the field's type. reset sets
 * the same three fields back to null.
 */
package au.com.tq.connect.app.ui.product;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;

import butterknife.ButterKnife;

public class ProductGridFragment$$ViewInjector<T extends ProductGridFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    target.loadableContentLayout = finder.castView(view, R.id.loadable_content_layout, "field 'loadableContentLayout'");

    view = finder.findRequiredView(source, R.id.grid, "field 'productsGridRecyclerView'");
    target.productsGridRecyclerView = finder.castView(view, R.id.grid, "field 'productsGridRecyclerView'");

    view = finder.findRequiredView(source, R.id.text_no_results, "field 'noResultTextView'");
    target.noResultTextView = finder.castView(view, R.id.text_no_results, "field 'noResultTextView'");
  }

  /**
   * Must clear exactly the fields inject sets, so the fragment keeps no views after
   * ButterKnife.reset in onDestroyView.
   */
  @Override public void reset(T target) {
    target.loadableContentLayout = null;
    target.productsGridRecyclerView = null;
    target.noResultTextView = null;
  }
}
