/*
 * Binds the four views of a journey section row (the route map, name, distance and description) to
 * the matching ViewHolder fields by id, and every one of them is required. reset sets all four
 * back to null so the holder no longer references the row's views.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.view.View;
import android.widget.TextView;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;

public class JourneySectionAdapter$ViewHolder$$ViewInjector<T extends JourneySectionAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names its field, and it appears in the error raised when that view
    // id is missing from the row.
    view = finder.findRequiredView(source, R.id.map_section_route, "field 'sectionRouteMapView'");
    target.sectionRouteMapView = finder.castView(view, R.id.map_section_route, "field 'sectionRouteMapView'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.text_name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.text_distance, "field 'distanceTextView'");
    target.distanceTextView = finder.castView(view, R.id.text_distance, "field 'distanceTextView'");
    view = finder.findRequiredView(source, R.id.text_description, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.text_description, "field 'descriptionTextView'");
  }

  @Override public void reset(T target) {
    target.sectionRouteMapView = null;
    target.nameTextView = null;
    target.distanceTextView = null;
    target.descriptionTextView = null;
  }
}
