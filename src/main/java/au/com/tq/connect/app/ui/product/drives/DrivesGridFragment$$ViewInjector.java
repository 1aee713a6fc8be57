/*
 * Binds the grid fragment's loading container, product grid and no-results text from an inflated
 * view into its fields by id. Each lookup is required and cast to the field's type, so a layout
 * without one of these ids, or with another widget there, fails while binding.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class DrivesGridFragment$$ViewInjector<T extends DrivesGridFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    target.loadableContentLayout = (LoadableContentLayout) finder.castView(view, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    view = finder.findRequiredView(source, R.id.grid, "field 'productsGridRecyclerView'");
    target.productsGridRecyclerView = (RecyclerView) finder.castView(view, R.id.grid, "field 'productsGridRecyclerView'");
    view = finder.findRequiredView(source, R.id.text_no_results, "field 'noResultTextView'");
    target.noResultTextView = (TextView) finder.castView(view, R.id.text_no_results, "field 'noResultTextView'");
  }

  /**
   * Called through ButterKnife.reset from onDestroyView, leaving the fragment holding no views.
   */
  @Override public void reset(T target) {
    target.loadableContentLayout = null;
    target.productsGridRecyclerView = null;
    target.noResultTextView = null;
  }
}
