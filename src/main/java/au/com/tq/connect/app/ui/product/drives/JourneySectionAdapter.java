/*
 * Fills a list of journey sections, and each row shows a name, an optional distance, a description
 * and a small map that cannot be clicked. newView inflates the row and stores a ViewHolder in its
 * tag. bindView reuses that holder to set the text and draw the section's route as a polyline
 * coloured by list position. The map camera fits the route's bounds, or the QLD bounds when there
 * is no route.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.app.util.Distances;
import au.com.tq.connect.app.util.Maps;
import au.com.tq.connect.common.android.widget.BindableAdapter;
import au.com.tq.connect.lib.db.entity.JourneySection;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.PolylineOptions;

public class JourneySectionAdapter extends BindableAdapter.ListBindableAdapter<JourneySection> {
	public JourneySectionAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		View v = inflater.inflate(R.layout.item_journey_section, container, false);
		v.setTag(new ViewHolder(v));
		return v;
	}

	@Override
	public void bindView(final JourneySection item, final int position, View view) {
		ViewHolder vh = (ViewHolder)view.getTag();

		vh.nameTextView.setText(item.name);

		// An empty readable distance hides the view. Rows are reused, so VISIBLE must be set again
		// when a later item has a distance.
		String distance = Distances.getReadableValue(item.distance, true);
		if (!TextUtils.isEmpty(distance)) {
			vh.distanceTextView.setVisibility(View.VISIBLE);
			vh.distanceTextView.setText(distance);
		} else {
			vh.distanceTextView.setVisibility(View.GONE);
		}

		vh.descriptionTextView.setText(item.description);

		vh.sectionRouteMapView.onCreate(Bundle.EMPTY);
		vh.sectionRouteMapView.setClickable(false);
		vh.sectionRouteMapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				// The map can belong to a recycled row, so it is cleared before drawing. Both
				// camera moves pad the bounds by 30 pixels.
				map.clear();
				if (item.journeyRoute != null && item.journeyRoute.size() > 0) {
					PolylineOptions polyline = new PolylineOptions();
					polyline.color(DriveSectionColors.getColor(position));
					polyline.addAll(item.journeyRoute);
					map.addPolyline(polyline);
					map.moveCamera(CameraUpdateFactory
							.newLatLngBounds(Maps.getBounds(polyline), 30));
				} else {
					map.moveCamera(CameraUpdateFactory
							.newLatLngBounds(UiConstants.QLD_ZOOM_BOUNDS, 30));
				}
			}
		});
	}

	@Override
	public long getItemId(int position) {
		JourneySection item = getItem(position);
		// A section without an id reports 0, so any such sections share the same id.
		return item._id == null ? 0 : item._id;
	}

	static class ViewHolder {
		@InjectView(R.id.map_section_route)
		MapView sectionRouteMapView;

		@InjectView(R.id.text_name)
		TextView nameTextView;

		@InjectView(R.id.text_distance)
		TextView distanceTextView;

		@InjectView(R.id.text_description)
		TextView descriptionTextView;

		ViewHolder(View v) {
			ButterKnife.inject(this, v);

			// Once laid out, limit the description to as many lines as fit its height
			descriptionTextView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Example: a 100 px tall view with 18 px lines gives 5 lines, because
							// integer division drops the remainder. The listener then removes
							// itself, so this runs once per holder.
							int numLines = descriptionTextView.getHeight()
									/ descriptionTextView.getLineHeight();
							ViewHolder.this.descriptionTextView.setMaxLines(numLines);
							ViewHolder.this.descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
							ViewHolder.this.descriptionTextView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					});
		}
	}
}
