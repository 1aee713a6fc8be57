/*
 * Binds the filter fragment's three radio tables and its search button from an inflated view into
 * the fragment's package-private fields, and clears them again. inject looks up each view by id as
 * a required view and casts it to the field's type. A layout that lacks one of these ids, or holds
 * another widget type there, therefore fails when binding rather than later inside the fragment.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.view.View;
import android.widget.Button;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.widget.TableLayoutRadioGroup;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class DrivesFilterFragment$$ViewInjector<T extends DrivesFilterFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_table_route_type, "field 'routeTypeGroup'");
    target.routeTypeGroup = (TableLayoutRadioGroup) finder.castView(view, R.id.radio_table_route_type, "field 'routeTypeGroup'");
    view = finder.findRequiredView(source, R.id.radio_table_trip_type, "field 'tripTypeGroup'");
    target.tripTypeGroup = (TableLayoutRadioGroup) finder.castView(view, R.id.radio_table_trip_type, "field 'tripTypeGroup'");
    view = finder.findRequiredView(source, R.id.radio_table_distance, "field 'distanceGroup'");
    target.distanceGroup = (TableLayoutRadioGroup) finder.castView(view, R.id.radio_table_distance, "field 'distanceGroup'");
    view = finder.findRequiredView(source, R.id.button_search, "field 'searchButton'");
    target.searchButton = (Button) finder.castView(view, R.id.button_search, "field 'searchButton'");
  }

  /**
   * Reached through ButterKnife.reset in the fragment's onDestroyView, so the fragment keeps no
   * view references after teardown.
   */
  @Override public void reset(T target) {
    target.routeTypeGroup = null;
    target.tripTypeGroup = null;
    target.distanceGroup = null;
    target.searchButton = null;
  }
}
