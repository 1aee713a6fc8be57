/*
 * Binds the five view fields of a ProductMapFragment to views found by resource id in a source
 * object, and clears them again. inject looks up every view through the finder as a required view
 * and casts it where the field type is narrower than View. reset nulls the same five fields so the
 * fragment stops holding views after its view is destroyed.
 */
package au.com.tq.connect.app.ui.product;

import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class ProductMapFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.product.ProductMapFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
    View view;
    // Each description string names the target field, so a failed lookup or cast can report which
    // field it was for; loadingIndicatorOverlay needs no cast because it is declared as a plain
    // View.
    view = finder.findRequiredView(source, R.id.loading_indicator_overlay, "field 'loadingIndicatorOverlay'");
    target.loadingIndicatorOverlay = view;

    view = finder.findRequiredView(source, R.id.loading_indicator, "field 'loadingIndicator'");
    target.loadingIndicator = (au.com.tq.connect.common.android.widget.LoadingIndicatorView) finder.castView(view, R.id.loading_indicator, "field 'loadingIndicator'");

    view = finder.findRequiredView(source, R.id.button_redo_search, "field 'redoSearchButton'");
    target.redoSearchButton = (android.widget.Button) finder.castView(view, R.id.button_redo_search, "field 'redoSearchButton'");

    view = finder.findRequiredView(source, R.id.map_button_bar, "field 'buttonBar'");
    target.buttonBar = (android.view.ViewGroup) finder.castView(view, R.id.map_button_bar, "field 'buttonBar'");

    view = finder.findRequiredView(source, R.id.layout_map, "field 'mapFragmentViewGroup'");
    target.mapFragmentViewGroup = (android.view.ViewGroup) finder.castView(view, R.id.layout_map, "field 'mapFragmentViewGroup'");
  }

  /**
   * Nulls the same five fields that inject assigns, so the two methods have to be kept in step
   * when a field is added.
   */
  @Override public void reset(final T target) {
    target.loadingIndicatorOverlay = null;
    target.loadingIndicator = null;
    target.redoSearchButton = null;
    target.buttonBar = null;
    target.mapFragmentViewGroup = null;
  }
}
