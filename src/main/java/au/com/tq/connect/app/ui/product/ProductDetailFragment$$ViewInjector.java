/*
 * Binds the view fields of a ProductDetailFragment to views found by resource id in an inflated
 * layout, and later clears them again. inject walks a fixed list of ids, looks each view up
 * through the Butter Knife finder and stores it on the target, cast to the field's declared type;
 * reset sets the same fields back to null. The fragment calls ButterKnife.inject right after
 * inflating its layout in onCreateView and ButterKnife.reset in onDestroyView, so the fields are
 * usable only between those two points. Each id here must match the @InjectView annotation on the
 * corresponding field.
 */
package au.com.tq.connect.app.ui.product;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.widget.ExpandableTextView;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.common.android.widget.ToggleImageButton;

import butterknife.ButterKnife;

import com.linearlistview.LinearListView;

public class ProductDetailFragment$$ViewInjector<T extends ProductDetailFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the root view passed to ButterKnife.inject, and finder hides how a view is found
   * inside it. Lookups run in the order written; the first id that cannot be found stops injection
   * with an exception naming the field, and fields assigned before that point stay set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only feeds error messages; it names the field as written in the
    // fragment, so a missing or mistyped view can be traced back to it.
    view = finder.findRequiredView(source, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    // castView casts the found view to the field's declared type, here LoadableContentLayout; a
    // layout view of another class makes it throw instead of storing the wrong type.
    target.loadableContentLayout = finder.castView(view, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'imageCarousel'");
    // imageCarousel is declared as ProductCarouselView in the fragment, so the view with id
    // viewpager in the layout must be of that class.
    target.imageCarousel = finder.castView(view, R.id.viewpager, "field 'imageCarousel'");
    view = finder.findRequiredView(source, R.id.text_image_error_message, "field 'notConnectedImageTextView'");
    target.notConnectedImageTextView = finder.castView(view, R.id.text_image_error_message, "field 'notConnectedImageTextView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.text_wifi_indicator, "field 'wifiTextView'");
    target.wifiTextView = finder.castView(view, R.id.text_wifi_indicator, "field 'wifiTextView'");
    view = finder.findRequiredView(source, R.id.address, "field 'addressTextView'");
    target.addressTextView = finder.castView(view, R.id.address, "field 'addressTextView'");
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.text_date_range, "field 'dateRangeTextView'");
    target.dateRangeTextView = finder.castView(view, R.id.text_date_range, "field 'dateRangeTextView'");
    view = finder.findRequiredView(source, R.id.journey_distance, "field 'journeyDistanceTextView'");
    target.journeyDistanceTextView = finder.castView(view, R.id.journey_distance, "field 'journeyDistanceTextView'");
    view = finder.findRequiredView(source, R.id.classifications, "field 'classificationsTextView'");
    target.classificationsTextView = finder.castView(view, R.id.classifications, "field 'classificationsTextView'");
    view = finder.findRequiredView(source, R.id.layout_journey_attributes, "field 'journeyAttributesLayout'");
    target.journeyAttributesLayout = finder.castView(view, R.id.layout_journey_attributes, "field 'journeyAttributesLayout'");
    view = finder.findRequiredView(source, R.id.layout_duration, "field 'durationLayout'");
    target.durationLayout = finder.castView(view, R.id.layout_duration, "field 'durationLayout'");
    view = finder.findRequiredView(source, R.id.layout_trip_type, "field 'tripTypeLayout'");
    target.tripTypeLayout = finder.castView(view, R.id.layout_trip_type, "field 'tripTypeLayout'");
    view = finder.findRequiredView(source, R.id.duration, "field 'durationTextView'");
    target.durationTextView = finder.castView(view, R.id.duration, "field 'durationTextView'");
    view = finder.findRequiredView(source, R.id.layout_route_type, "field 'routeTypeLayout'");
    target.routeTypeLayout = finder.castView(view, R.id.layout_route_type, "field 'routeTypeLayout'");
    view = finder.findRequiredView(source, R.id.route, "field 'routeTextView'");
    target.routeTextView = finder.castView(view, R.id.route, "field 'routeTextView'");
    view = finder.findRequiredView(source, R.id.trip_type, "field 'tripTypeTextView'");
    target.tripTypeTextView = finder.castView(view, R.id.trip_type, "field 'tripTypeTextView'");
    view = finder.findRequiredView(source, R.id.text_description, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.text_description, "field 'descriptionTextView'");
    view = finder.findRequiredView(source, R.id.linearlist_communications, "field 'commsLinearListView'");
    target.commsLinearListView = finder.castView(view, R.id.linearlist_communications, "field 'commsLinearListView'");
    view = finder.findRequiredView(source, R.id.view_comms_divider, "field 'commsDivider'");
    // commsDivider is declared as a plain View, so the found view is stored without a cast;
    // mapFragmentContainer and socialConnectDivider below are handled the same way.
    target.commsDivider = view;
    view = finder.findRequiredView(source, R.id.layout_connect_detail, "field 'connectDetailLayout'");
    target.connectDetailLayout = finder.castView(view, R.id.layout_connect_detail, "field 'connectDetailLayout'");
    view = finder.findRequiredView(source, R.id.text_connect_with_product_on, "field 'connectWithProductOnTextView'");
    target.connectWithProductOnTextView = finder.castView(view, R.id.text_connect_with_product_on, "field 'connectWithProductOnTextView'");
    view = finder.findRequiredView(source, R.id.linearlist_social_links, "field 'socialLinearListView'");
    target.socialLinearListView = finder.castView(view, R.id.linearlist_social_links, "field 'socialLinearListView'");
    view = finder.findRequiredView(source, R.id.button_share, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.button_share, "field 'shareButton'");
    view = finder.findRequiredView(source, R.id.button_bookmark, "field 'bookmarkButton'");
    target.bookmarkButton = finder.castView(view, R.id.button_bookmark, "field 'bookmarkButton'");
    view = finder.findRequiredView(source, R.id.button_check_in, "field 'checkInButton'");
    target.checkInButton = finder.castView(view, R.id.button_check_in, "field 'checkInButton'");
    view = finder.findRequiredView(source, R.id.layout_map, "field 'mapFragmentContainer'");
    target.mapFragmentContainer = view;
    view = finder.findRequiredView(source, R.id.text_map_error_message, "field 'notConnectedMapTextView'");
    target.notConnectedMapTextView = finder.castView(view, R.id.text_map_error_message, "field 'notConnectedMapTextView'");
    view = finder.findRequiredView(source, R.id.view_social_connect_divider, "field 'socialConnectDivider'");
    target.socialConnectDivider = view;
    view = finder.findRequiredView(source, R.id.viewstub_product_detail_drive, "field 'driveDetailStub'");
    // The three stubs are stored un-inflated. The fragment inflates each one the first time it
    // needs that section, and inflating replaces the stub in the hierarchy, so these fields serve
    // only that first inflate.
    target.driveDetailStub = finder.castView(view, R.id.viewstub_product_detail_drive, "field 'driveDetailStub'");
    view = finder.findRequiredView(source, R.id.viewstub_linearlist_tips, "field 'tipsListStub'");
    target.tipsListStub = finder.castView(view, R.id.viewstub_linearlist_tips, "field 'tipsListStub'");
    view = finder.findRequiredView(source, R.id.viewstub_button_tips, "field 'tipsButtonStub'");
    target.tipsButtonStub = finder.castView(view, R.id.viewstub_button_tips, "field 'tipsButtonStub'");
  }

  /**
   * Nulls every field that inject assigned, in the same order, so that after the view is destroyed
   * the fragment no longer refers to the old hierarchy. Views the fragment inflates itself from
   * the stubs are cleared separately in its onDestroyView.
   */
  @Override public void reset(T target) {
    target.loadableContentLayout = null;
    target.imageCarousel = null;
    target.notConnectedImageTextView = null;
    target.titleTextView = null;
    target.wifiTextView = null;
    target.addressTextView = null;
    target.ratingBar = null;
    target.dateRangeTextView = null;
    target.journeyDistanceTextView = null;
    target.classificationsTextView = null;
    target.journeyAttributesLayout = null;
    target.durationLayout = null;
    target.tripTypeLayout = null;
    target.durationTextView = null;
    target.routeTypeLayout = null;
    target.routeTextView = null;
    target.tripTypeTextView = null;
    target.descriptionTextView = null;
    target.commsLinearListView = null;
    target.commsDivider = null;
    target.connectDetailLayout = null;
    target.connectWithProductOnTextView = null;
    target.socialLinearListView = null;
    target.shareButton = null;
    target.bookmarkButton = null;
    target.checkInButton = null;
    target.mapFragmentContainer = null;
    target.notConnectedMapTextView = null;
    target.socialConnectDivider = null;
    target.driveDetailStub = null;
    target.tipsListStub = null;
    target.tipsButtonStub = null;
  }
}
