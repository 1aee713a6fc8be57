/*
 * Shows a swipeable carousel of images, each given as an integer that Picasso loads into recycled
 * pager pages. The CarouselView constructor calls createAdapter to build the inner ImageAdapter.
 * setImages then replaces the adapter's list, refreshes the pager and updates the arrows and page
 * counter. The image list is saved in a Bundle next to the parent view's state and fed back into
 * the adapter on restore.
 */
package au.com.tq.connect.app.ui.region;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.widget.CarouselView;
import au.com.tq.connect.common.salvage.RecyclingPagerAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RegionCarouselView extends CarouselView<RegionCarouselView.ImageAdapter> {


	public RegionCarouselView(Context context) {
		super(context);
	}

	public RegionCarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegionCarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Saved state nests: this Bundle holds "imagePaths" and, under "super", CarouselView's own
		// Bundle, which in turn holds the pager state and the FrameLayout state.
		if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The key is written only when the list was non-null, so its absence means no images
            // were set.
            if (bundle.containsKey("imagePaths")) {
                getAdapter().setImages(bundle.getIntegerArrayList("imagePaths"));
            }
			// Unwrapping before delegating matters, because CarouselView expects its own Bundle
			// here, not this outer one.
			super.onRestoreInstanceState(bundle.getParcelable("super"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected boolean hideNavigationButtons() {
		// The left and right arrows stay wired and visible for this carousel.
		return false;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("super", super.onSaveInstanceState());
        if (getAdapter().imagePaths != null) {
            // putIntegerArrayList needs an ArrayList, so the adapter's List is copied into one.
            bundle.putIntegerArrayList("imagePaths", new ArrayList<>(getAdapter().imagePaths));
        }
		return bundle;
	}

	@Override
	protected ImageAdapter createAdapter(Context context) {
		return new ImageAdapter(context, AppComponent.component().picasso());
	}

	public class ImageAdapter extends RecyclingPagerAdapter {

		private final LayoutInflater inflater;
		private final Picasso picasso;
		/**
		 * Stays null until setImages is called; getCount then reports 0 pages.
		 */
		private List<Integer> imagePaths;

		public ImageAdapter(Context context, Picasso picasso) {
			inflater = LayoutInflater.from(context);
			this.picasso = picasso;
		}

		@Override
		public int getCount() {
			return imagePaths != null ? imagePaths.size() : 0;
		}

		/**
		 * Cached in each page view's tag so a recycled view can skip both the lookup and the
		 * inflation.
		 */
		class ViewHolder {
			@InjectView(R.id.image_gallery_item) protected ImageView imageView;

			public ViewHolder(View view) {
                ButterKnife.inject(this, view);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			final ViewHolder vh;
			// A null convertView means a fresh page; otherwise the holder stored by setTag on an
			// earlier pass is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.image_gallery_item, container, false);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The Integer unboxes to Picasso's load(int), which takes a drawable resource id, and
			// 0 is never a valid resource id. Such entries, like null ones, fall to the branch
			// that clears the image.
			if (imagePaths.get(position) != null && imagePaths.get(position) != 0) {
                picasso
                        .load(imagePaths.get(position))
						.fit()
						.centerCrop()
                        .into(vh.imageView);
			} else {
                // Cancelling first stops a still-pending load from this view's previous position
                // from landing on it after it is cleared.
                picasso.cancelRequest(vh.imageView);
                vh.imageView.setImageDrawable(null);
			}

			// setOnItemClickListener calls notifyDataSetChanged so pages are rebuilt and pick up
			// this listener; onItemClick checks for null again when a click arrives.
			if (clickListener != null) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick(position);
					}
				});
			}

			return convertView;
		}

		public void setImages(List<Integer> contentImages) {
			this.imagePaths = contentImages;
			notifyDataSetChanged();
            // This runs after the data change so that the arrows and the counter read the new
            // count.
            updateNavigationInfo();
		}
	}

}
