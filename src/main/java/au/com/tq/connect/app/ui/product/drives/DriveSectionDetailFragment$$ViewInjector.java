/*
 * Binds the views of an inflated drive-section detail layout to the fragment's fields and clears
 * them again. ButterKnife calls inject with a finder and a source; each view is looked up by
 * resource id and cast to its field's type. ButterKnife calls reset when the view is torn down,
 * and every field set in inject is nulled there.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.product.ProductCarouselView;
import au.com.tq.connect.app.ui.widget.ExpandableTextView;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;

import butterknife.ButterKnife;

/**
 * Typed on any DriveSectionDetailFragment subclass. The fields it writes are protected and in the
 * same package, which lets this class assign them directly.
 */
public class DriveSectionDetailFragment$$ViewInjector<T extends DriveSectionDetailFragment> implements ButterKnife.Injector<T>
{
	/**
	 * Every lookup is required. findRequiredView fails with an error naming the field in the
	 * quoted description if the id is absent from the source, and castView fails the same way if
	 * the view is not of the field's type.
	 */
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, final Object source)
	{
		// One local holds each looked-up view in turn before it is cast and stored.
		View view;
		view = finder.findRequiredView(source, R.id.loadable_content_layout, "field 'loadableContentLayout'");
		target.loadableContentLayout = (LoadableContentLayout) finder.castView(view, R.id.loadable_content_layout, "field 'loadableContentLayout'");
		view = finder.findRequiredView(source, R.id.viewpager, "field 'imageCarousel'");
		target.imageCarousel = (ProductCarouselView) finder.castView(view, R.id.viewpager, "field 'imageCarousel'");
		view = finder.findRequiredView(source, R.id.text_image_error_message, "field 'notConnectedImageTextView'");
		target.notConnectedImageTextView = (TextView) finder.castView(view, R.id.text_image_error_message, "field 'notConnectedImageTextView'");
		view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
		target.titleTextView = (TextView) finder.castView(view, R.id.title, "field 'titleTextView'");
		view = finder.findRequiredView(source, R.id.distance, "field 'distanceTextView'");
		target.distanceTextView = (TextView) finder.castView(view, R.id.distance, "field 'distanceTextView'");
		view = finder.findRequiredView(source, R.id.layout_duration, "field 'durationLayout'");
		target.durationLayout = (LinearLayout) finder.castView(view, R.id.layout_duration, "field 'durationLayout'");
        view = finder.findRequiredView(source, R.id.layout_trip_type, "field 'tripTypeLayout'");
        target.tripTypeLayout = (LinearLayout) finder.castView(view, R.id.layout_trip_type, "field 'tripTypeLayout'");
		view = finder.findRequiredView(source, R.id.duration, "field 'durationTextView'");
		target.durationTextView = (TextView) finder.castView(view, R.id.duration, "field 'durationTextView'");
        view = finder.findRequiredView(source, R.id.layout_route_type, "field 'routeTypeLayout'");
        target.routeTypeLayout = (LinearLayout) finder.castView(view, R.id.layout_route_type, "field 'routeTypeLayout'");
        view = finder.findRequiredView(source, R.id.route, "field 'routeTextView'");
        target.routeTextView = (TextView) finder.castView(view, R.id.route, "field 'routeTextView'");
        view = finder.findRequiredView(source, R.id.trip_type, "field 'tripTypeTextView'");
        target.tripTypeTextView = (TextView) finder.castView(view, R.id.trip_type, "field 'tripTypeTextView'");
		view = finder.findRequiredView(source, R.id.text_description, "field 'descriptionTextView'");
		target.descriptionTextView = (ExpandableTextView) finder.castView(view, R.id.text_description, "field 'descriptionTextView'");
		// The map container and the splitter are plain View fields, so they are stored without a
		// cast.
		view = finder.findRequiredView(source, R.id.layout_map, "field 'mapFragmentContainer'");
		target.mapFragmentContainer = view;
		view = finder.findRequiredView(source, R.id.splitter, "field 'splitter'");
		target.splitter = view;
		view = finder.findRequiredView(source, R.id.title_suggested_stops, "field 'suggestedStopsTitleTextView'");
		target.suggestedStopsTitleTextView = (TextView) finder.castView(view, R.id.title_suggested_stops, "field 'suggestedStopsTitleTextView'");
		view = finder.findRequiredView(source, R.id.layout_suggested_stops, "field 'suggestedStopsLayout'");
		target.suggestedStopsLayout = (FrameLayout) finder.castView(view, R.id.layout_suggested_stops, "field 'suggestedStopsLayout'");
		view = finder.findRequiredView(source, R.id.title_videos, "field 'videosTitleTextView'");
		target.videosTitleTextView = (TextView) finder.castView(view, R.id.title_videos, "field 'videosTitleTextView'");
		// The last two lookups bind the videos block; the two column layouts inside it are found
		// later by the fragment itself, not here.
		view = finder.findRequiredView(source, R.id.layout_videos, "field 'videosLayout'");
		target.videosLayout = (FrameLayout) finder.castView(view, R.id.layout_videos, "field 'videosLayout'");
	}

	/**
	 * Reached through ButterKnife.reset in the fragment's onDestroyView, so no field keeps a
	 * destroyed view alive. A field added to inject needs a matching line here.
	 */
	@Override
	public void reset(final T target)
	{
		target.loadableContentLayout = null;
		target.imageCarousel = null;
		target.notConnectedImageTextView = null;
		target.titleTextView = null;
		target.distanceTextView = null;
		target.durationLayout = null;
        target.tripTypeLayout = null;
		target.durationTextView = null;
        target.routeTypeLayout = null;
        target.routeTextView = null;
        target.tripTypeTextView = null;
		target.descriptionTextView = null;
		target.mapFragmentContainer = null;
		target.splitter = null;
		target.suggestedStopsTitleTextView = null;
		target.suggestedStopsLayout = null;
		target.videosTitleTextView = null;
		target.videosLayout = null;
	}
}
