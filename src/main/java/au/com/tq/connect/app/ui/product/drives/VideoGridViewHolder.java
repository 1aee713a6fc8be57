/*
 * Holds the views of one video grid cell and fills them from a ProductMedia. The constructor looks
 * up the views, fixes the image's height ratio and makes a click anywhere on the cell call the
 * listener. bind stores the video, loads its thumbnail through Picasso into a
 * CategoryImageViewTarget, shows its alt text as the title, and hides the bookmark and the
 * extended details. A click does nothing until both a listener and a video have been set.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.product.CategoryImageViewTarget;
import au.com.tq.connect.app.ui.widget.AspectImageView;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.widget.ToggleImageButton;
import au.com.tq.connect.lib.db.entity.ProductMedia;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class VideoGridViewHolder {
	protected ProductMedia video;
	protected VideoClickedListener videoClickedListener;
	/**
	 * Matches the 400 by 300 resize in bind, since 300 / 400 = 0.75.
	 */
	protected static final double IMAGE_HEIGHT_RATIO = 0.75;
	public final TextView title;
	public final LinearLayout extendedDetailLayout;
	public final ToggleImageButton bookmark;
	public final ImageView playImage;
	public final Target imageViewTarget;
	private final Picasso picasso;
	private final Object picassoTag;

	public VideoGridViewHolder(View view, Picasso picasso, Object picassoTag) {
		this.picasso = picasso;
		this.picassoTag = picassoTag;
		title = ButterKnife.findById(view, R.id.title);
		AspectImageView image = ButterKnife.findById(view, R.id.image);
		extendedDetailLayout = ButterKnife.findById(view, R.id.layout_extended_detail);
		bookmark = ButterKnife.findById(view, R.id.button_bookmark_toggle);
		playImage = ButterKnife.findById(view, R.id.image_play);
		image.setHeightRatio(IMAGE_HEIGHT_RATIO);
		imageViewTarget = new CategoryImageViewTarget(image);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoClickedListener != null && video != null) {
					videoClickedListener.onVideoClicked(video);
				}
			}
		});
	}

	public void setVideoClickedListener(VideoClickedListener videoClickedListener) {
		this.videoClickedListener = videoClickedListener;
	}

	public void bind(ProductMedia video) {
		this.video = video;
		final int placeHolderDrawable = R.drawable.loading_placeholder_youtube;
		// When there is no image URL, the placeholder drawable itself is loaded. A reused cell
		// therefore shows the placeholder rather than the previous video's thumbnail.
		if (video.imageUrl == null) {

			RequestCreator picassoRequest = picasso.load(placeHolderDrawable)
					.placeholder(placeHolderDrawable).error(placeHolderDrawable);
			// Picasso can pause, resume or cancel requests as a group by tag. With a null tag, no
			// tag is set.
			if (picassoTag != null) {
				picassoRequest = picassoRequest.tag(picassoTag);
			}
			picassoRequest.into(imageViewTarget);
		} else {

			// Spaces in the URL are encoded before loading. The result is resized and
			// centre-cropped to 400 by 300, and the placeholder is shown while loading and on
			// error.
			RequestCreator picassoRequest = picasso.load(Strings.encodeSpacesInUrl(video.imageUrl))
					.resize(400, 300)
					.centerCrop().placeholder(placeHolderDrawable).error(placeHolderDrawable);
			if (picassoTag != null) {
				picassoRequest.tag(picassoTag);
			}

			picassoRequest.into(imageViewTarget);
		}
		title.setText(video.altText);

		bookmark.setVisibility(View.GONE);
		extendedDetailLayout.setVisibility(View.GONE);
	}

	public static interface VideoClickedListener {
		public void onVideoClicked(ProductMedia video);
	}
}
