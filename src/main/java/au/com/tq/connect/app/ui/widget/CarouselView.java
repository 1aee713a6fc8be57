/*
 * Hosts a ViewPager between left and right arrow buttons plus a page-counter text, all inflated
 * from one layout into this FrameLayout. The constructor asks the subclass for its adapter through
 * createAdapter and calls hideNavigationButtons to decide whether the arrows are wired or hidden.
 * Both calls run before any subclass field initializers. Paging by arrow or swipe calls
 * updateNavigationInfo, which hides the arrow at each end and rewrites the counter. Only this view
 * and its pager take part in saving and restoring state.
 */
package au.com.tq.connect.app.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import au.com.tq.connect.R;

import com.squareup.phrase.Phrase;

/**
 * Provides the basics of a carousel view, with subclasses providing their content through a custom adapter.
 *
 * @see au.com.tq.connect.app.ui.region.RegionCarouselView
 *
 */
public abstract class CarouselView<T extends PagerAdapter> extends FrameLayout {

	private final ViewPager contentView;
	private final ImageButton leftButton;
	private final ImageButton rightButton;
	private final TextView imageCount;
	/**
	 * Null in edit mode; otherwise the adapter returned by createAdapter, set once here.
	 */
	private final T imageAdapter;
	/**
	 * Protected so adapters of subclasses can check whether a listener is present when building
	 * pages.
	 */
	protected OnItemClickListener clickListener;
	private boolean showPageCount;
	/**
	 * A Phrase template filled with the "number" and "total" keys on each navigation update.
	 */
	private Phrase pageCountText;

	public CarouselView(Context context) {
		this(context, null);
	}

	public CarouselView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// With attachToRoot true, the returned view is this layout, and the children are found
		// within it.
		View v = LayoutInflater.from(context).inflate(R.layout.widget_carousel, this, true);
		contentView = (ViewPager) v.findViewById(R.id.view_content);
		leftButton = (ImageButton) v.findViewById(R.id.image_left);
		rightButton = (ImageButton) v.findViewById(R.id.image_right);
		imageCount = (TextView) v.findViewById(R.id.text_page_count);

		// In the layout editor no adapter is created, so getAdapter returns null there.
		if (isInEditMode()) {
			imageAdapter = null;
		} else {
			imageAdapter = createAdapter(context);
			contentView.setAdapter(imageAdapter);
		}

		showPageCount = true;
		pageCountText = Phrase.from(context, R.string.number_of_total);

		if (hideNavigationButtons()) {
			leftButton.setVisibility(GONE);
			rightButton.setVisibility(GONE);
		} else {
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = contentView.getCurrentItem();
					// Clamps at the first page: from index 0 the left arrow does nothing.
					if (index > 0) {
						contentView.setCurrentItem(index - 1, true);
					}
				}
			});

			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = contentView.getCurrentItem();
					// With 3 pages and index 2, 2 + 1 < 3 fails, so the last page is not passed.
					if (index + 1 < contentView.getAdapter().getCount()) {
						contentView.setCurrentItem(index + 1, true);
					}
				}
			});
		}

		contentView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes and arrow clicks both land here, keeping the arrows and counter in step
				// with the current page.
				updateNavigationInfo();
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
		// Rebuilds the pages so that getView in the adapter can attach click handlers for the new
		// listener.
		getAdapter().notifyDataSetChanged();
	}

	protected void onItemClick(int position) {
		if (clickListener != null) {
			clickListener.onItemClick(position);
		}
	}

	public T getAdapter() {
		return imageAdapter;
	}

	protected abstract T createAdapter(Context context);

	protected abstract boolean hideNavigationButtons();

	protected void updateNavigationInfo() {
		if (!hideNavigationButtons()) {
			// With 3 pages at index 0 the left arrow hides; at index 2, which equals count - 1,
			// the right arrow hides. At index 1 both show.
			leftButton.setVisibility(contentView.getCurrentItem() == 0 ? GONE : VISIBLE);
			rightButton.setVisibility(contentView.getCurrentItem() == imageAdapter.getCount() - 1 ? GONE : VISIBLE);
		}

		// The counter is 1-based: index 1 of 3 pages sets number 2 and total 3.
		pageCountText.put("number", contentView.getCurrentItem() + 1);
		pageCountText.put("total", imageAdapter.getCount());
		imageCount.setText(pageCountText.format());
	}

	/**
	 * Only the counter's visibility changes; updateNavigationInfo keeps rewriting its text either
	 * way.
	 */
	public void showPageCountText(boolean show) {
		showPageCount = show;
		imageCount.setVisibility(showPageCount ? VISIBLE : GONE);
	}

	public void setCurrentItem(int pos) {
		contentView.setCurrentItem(pos);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// Restores the pager's own state, such as its current page, from the key written in
			// onSaveInstanceState.
			contentView.onRestoreInstanceState(bundle.getParcelable("contentView"));
			super.onRestoreInstanceState(bundle.getParcelable("super"));
		} else {
			super.onRestoreInstanceState(state);
		}
		// The arrows and counter are recomputed after any restore, because the restored page may
		// differ from the one shown at construction.
		updateNavigationInfo();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("super", super.onSaveInstanceState());
		bundle.putParcelable("contentView", contentView.onSaveInstanceState());
		return bundle;
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Ensures that containers in an adapter don't persist their state
		super.dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Ensures that containers in an adapter don't persist their state
		super.dispatchThawSelfOnly(container);
	}

	/**
	 * Receives the position of the tapped page, relayed through onItemClick.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
