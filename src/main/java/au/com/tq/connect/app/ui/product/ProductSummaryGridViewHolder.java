/*
 * Binds one product summary to a grid cell. The constructor looks up the cell's views and attaches
 * click handlers that report the currently bound summary. bind must run before clicks can do
 * anything, because both handlers ignore taps while no summary is bound. bind starts a Picasso
 * image load into a category-specific target, sets the bookmark state and title, and, when
 * extended detail is requested, shows rating, date range, distance and a Wi-Fi indicator. Each of
 * these is hidden when its data is absent.
 */
package au.com.tq.connect.app.ui.product;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Space;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.app.ui.widget.AspectImageView;
import au.com.tq.connect.app.util.Dates;
import au.com.tq.connect.app.util.Distances;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.widget.ToggleImageButton;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class ProductSummaryGridViewHolder {

	/**
	 * 0.75 matches the 400 by 300 size that remote images are resized to in bind.
	 */
	protected static final double IMAGE_HEIGHT_RATIO = 0.75;

	public final LinearLayout extendedDetailLayout;
	public final TextView title;
	public final ToggleImageButton bookmark;
	public final ImageView playImage;
	public final RatingBar rating;
	public final TextView dateRangeView;
	public final TextView distanceTextView;
	public final AspectImageView image;
	public final ImageView wifiType;
	public final Space space;
	/**
	 * Replaced on every bind, so it refers only to the request for the most recent summary.
	 */
	public Target imageViewTarget;

	private final Picasso picasso;
	private final Object picassoTag;

	protected BookmarkClickedListener bookmarkClickedListener;
	protected ProductClickedListener productClickedListener;
	protected ProductSummary summary;

	public ProductSummaryGridViewHolder(View view, Picasso picasso, Object picassoTag){
		this.picasso = picasso;
		this.picassoTag = picassoTag;

		extendedDetailLayout = ButterKnife.findById(view, R.id.layout_extended_detail);
		title = ButterKnife.findById(view, R.id.title);
		bookmark = ButterKnife.findById(view, R.id.button_bookmark_toggle);
		playImage = ButterKnife.findById(view, R.id.image_play);
		rating = ButterKnife.findById(view, R.id.rating_bar);
		dateRangeView = ButterKnife.findById(view, R.id.text_date_range);
		distanceTextView = ButterKnife.findById(view, R.id.text_distance);
		wifiType = ButterKnife.findById(view, R.id.image_wifi_indicator);
		space = ButterKnife.findById(view, R.id.space);
		image = ButterKnife.findById(view, R.id.image);

		image.setHeightRatio(IMAGE_HEIGHT_RATIO);

		// Listeners are read when the click happens, so setters called after construction still
		// take effect.
		bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bookmarkClickedListener != null &&
						summary != null) {
					bookmarkClickedListener.onBookmarkClicked(summary);
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (productClickedListener != null &&
						summary != null) {
					productClickedListener.onProductClicked(summary);
				}
			}
		});
	}

	public void setBookmarkClickedListener(BookmarkClickedListener bookmarkClickedListener) {
		this.bookmarkClickedListener = bookmarkClickedListener;
	}

	public void setProductClickedListener(ProductClickedListener productClickedListener) {
		this.productClickedListener = productClickedListener;
	}

	/**
	 * Every view touched here is set on both branches of its condition, so a recycled cell keeps
	 * nothing from an earlier summary.
	 */
	public void bind(ProductSummary summary, boolean extendedDetail) {
		this.summary = summary;

		imageViewTarget = new CategoryImageViewTarget(image, UiConstants.errorScaleType(summary.category));
		int placeholderResId = UiConstants.placeholderDrawableForProductCategory(summary.category);
		int errorResId = UiConstants.errorDrawableForProductCategory(summary.category);

		// Without an image URL, the category placeholder is loaded as the image itself.
		if (summary.image == null) {
			RequestCreator requestCreator = picasso
					.load(placeholderResId)
					.placeholder(placeholderResId)
					.error(errorResId);
			// The tag is optional; with a null tag the request is issued untagged.
			if (picassoTag != null) {
				requestCreator = requestCreator.tag(picassoTag);
			}
			requestCreator.into(imageViewTarget);
		} else {
			// Spaces in the URL are encoded before loading, and the image is cropped to fill 400
			// by 300.
			RequestCreator requestCreator = picasso
					.load(Strings.encodeSpacesInUrl(summary.image))
					.resize(400,300).centerCrop()
					.placeholder(placeholderResId)
					.error(errorResId);
			if (picassoTag != null) {
				requestCreator = requestCreator.tag(picassoTag);
			}
			requestCreator.into(imageViewTarget);
		}

		playImage.setVisibility(View.GONE);
		// A null bookmark flag counts as not bookmarked.
		bookmark.setChecked(summary.isBookmarked != null && summary.isBookmarked);
		title.setText(summary.name);

		if (extendedDetail) {
			extendedDetailLayout.setVisibility(View.VISIBLE);
			if (summary.starRating == null) {
				rating.setVisibility(View.GONE);
			} else {
				rating.setVisibility(View.VISIBLE);
				// The boxed Double is unboxed to double, then narrowed to the float the RatingBar
				// takes.
				rating.setRating((float) (double) summary.starRating);
			}

			String dateRange = Dates.getDateRangeDisplayText(summary.startDate, summary.endDate, Dates.DATE_SHORT_MONTH_FORMAT, Dates.DATE_SHORT_MONTH_NO_YEAR_FORMAT);
			boolean dateVisible;
			// An empty or null date text hides the date view, and that choice also drives the
			// spacer below.
			if (TextUtils.isEmpty(dateRange)) {
				dateRangeView.setVisibility(View.GONE);
				dateVisible = false;
			} else {
				dateRangeView.setVisibility(View.VISIBLE);
				dateVisible = true;
				dateRangeView.setText(dateRange);
			}

			String distance = Distances.getReadableValue(summary.distance, true);
			if (TextUtils.isEmpty(distance)) {
				distanceTextView.setVisibility(View.GONE);
			} else {
				distanceTextView.setVisibility(View.VISIBLE);
				distanceTextView.setText(distance);
			}

			// The spacer appears only when the date row is hidden.
			space.setVisibility(dateVisible ? View.GONE : View.VISIBLE);

			// If both flags are true, the free Wi-Fi icon wins.
			if (summary.hasFreeWiFi) {
				wifiType.setImageResource(R.drawable.ic_free_wifi_g);
				wifiType.setVisibility(View.VISIBLE);
			} else if (summary.hasPaidWiFi) {
				wifiType.setImageResource(R.drawable.ic_paid_wifi_g);
				wifiType.setVisibility(View.VISIBLE);
			} else {
				wifiType.setVisibility(View.GONE);
			}

		} else {
			// Only the container is hidden; the child views keep whatever the last extended bind
			// set.
			extendedDetailLayout.setVisibility(View.GONE);
		}
	}
	public interface BookmarkClickedListener {
		void onBookmarkClicked(ProductSummary p);
	}

	public interface ProductClickedListener {
		void onProductClicked(ProductSummary p);
	}
}
