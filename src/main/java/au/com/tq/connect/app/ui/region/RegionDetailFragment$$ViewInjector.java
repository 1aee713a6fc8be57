/*
 * Binds a RegionDetailFragment's views to its fields and clears them again. inject looks up each
 * view by resource id in the given source through the ButterKnife finder, casts it to the field's
 * type and assigns it, while reset nulls the same eleven fields. The fragment calls
 * ButterKnife.inject after inflating its layout and ButterKnife.reset when its view is destroyed.
 * The fields are therefore only non-null between those two calls.
 */
package au.com.tq.connect.app.ui.region;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;

import butterknife.ButterKnife;

public class RegionDetailFragment$$ViewInjector<T extends RegionDetailFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required: findRequiredView fails, quoting the field description, if the id is
   * absent from source. A layout missing any of these ids stops injection at that field, leaving
   * the later fields unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    target.loadableContentLayout = finder.castView(view, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    // The view under the viewpager id is cast to the fragment's carousel field type. The layout
    // must put a view of that type there, or castView fails.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'imageCarousel'");
    target.imageCarousel = finder.castView(view, R.id.viewpager, "field 'imageCarousel'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.text_title, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.layout_actions_top, "field 'layoutTopActions'");
    target.layoutTopActions = finder.castView(view, R.id.layout_actions_top, "field 'layoutTopActions'");
    view = finder.findRequiredView(source, R.id.layout_actions_bottom, "field 'layoutBottomActions'");
    target.layoutBottomActions = finder.castView(view, R.id.layout_actions_bottom, "field 'layoutBottomActions'");
    view = finder.findRequiredView(source, R.id.text_description_start, "field 'textDescriptionStart'");
    target.textDescriptionStart = finder.castView(view, R.id.text_description_start, "field 'textDescriptionStart'");
    view = finder.findRequiredView(source, R.id.text_description_end, "field 'textDescriptionEnd'");
    target.textDescriptionEnd = finder.castView(view, R.id.text_description_end, "field 'textDescriptionEnd'");
    view = finder.findRequiredView(source, R.id.image_region_map, "field 'imageRegionMap'");
    target.imageRegionMap = finder.castView(view, R.id.image_region_map, "field 'imageRegionMap'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.layout_products_group1, "field 'layoutProductsGroup1'");
    target.layoutProductsGroup1 = finder.castView(view, R.id.layout_products_group1, "field 'layoutProductsGroup1'");
    view = finder.findRequiredView(source, R.id.layout_products_group2, "field 'layoutProductsGroup2'");
    target.layoutProductsGroup2 = finder.castView(view, R.id.layout_products_group2, "field 'layoutProductsGroup2'");
  }

  /**
   * Drops every view reference set by inject so the fragment keeps no views once its hierarchy is
   * gone. Any use of these fields before the next inject sees null.
   */
  @Override public void reset(T target) {
    target.loadableContentLayout = null;
    target.imageCarousel = null;
    target.textTitle = null;
    target.layoutTopActions = null;
    target.layoutBottomActions = null;
    target.textDescriptionStart = null;
    target.textDescriptionEnd = null;
    target.imageRegionMap = null;
    target.scrollView = null;
    target.layoutProductsGroup1 = null;
    target.layoutProductsGroup2 = null;
  }
}
