/*
 * Shows one category's product images as a swipeable carousel, backed by an inner pager adapter
 * that loads each path through Picasso with category-specific loading and error drawables.
 * setImages stores the paths and category, looks up the drawables, then notifies the pager and
 * refreshes the navigation info. Saved state wraps the parent's state in a Bundle under "super"
 * together with the paths and category. Restore reapplies them to the adapter only when both are
 * present, then hands the inner state back to the parent.
 */
package au.com.tq.connect.app.ui.product;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.app.ui.widget.CarouselView;
import au.com.tq.connect.common.salvage.RecyclingPagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductCarouselView extends CarouselView<ProductCarouselView.CategoryImageAdapter> {
    /**
     * Sentinel path: getView shows the category's loading drawable in place of a downloaded image.
     */
    public static final String DIRECTIVE_INSERT_PLACEHOLDER = "INSERT_PLACEHOLDER";

    public ProductCarouselView(Context context) {
        super(context);
    }

    public ProductCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductCarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected CategoryImageAdapter createAdapter(Context context) {
        return new CategoryImageAdapter(context, AppComponent.component().picasso());
    }

    @Override
    protected boolean hideNavigationButtons() {
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle carries the saved keys; any other state type goes to the parent untouched.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            List<String> images = null;
            if (bundle.containsKey("imagePaths")) {
                images = bundle.getStringArrayList("imagePaths");
            }
            String category = bundle.getString("category", null);
            // Both are needed because setImages derives the drawables from the category; if the
            // paths were null at save time the key is absent and the adapter stays empty.
            if (images != null && category != null) {
                getAdapter().setImages(images, category);
            }

            // The parent must get back its own saved state, not the wrapper bundle.
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        if (getAdapter().imagePaths != null) {
            // Copied because Bundle only stores string lists as an ArrayList.
            bundle.putStringArrayList("imagePaths", new ArrayList<>(getAdapter().imagePaths));
        }
        // Stored even when null, in which case restore skips setImages.
        bundle.putString("category", getAdapter().category);
        return bundle;
    }

    public class CategoryImageAdapter extends RecyclingPagerAdapter {
        private final Context context;
        private final Picasso picasso;
        /**
         * Drawable resource ids stay 0 until setImages picks them for a category.
         */
        private int loadingDrawableResId;
        private int errorDrawableResId;
        private List<String> imagePaths;
        private String category;

        public CategoryImageAdapter(Context context, Picasso picasso) {
            this.context = context;
            this.picasso = picasso;
        }

        public void setImages(List<String> images, String category) {
            this.category = category;
            this.loadingDrawableResId = UiConstants.placeholderDrawableForProductCategory(category);
            this.errorDrawableResId = UiConstants.errorDrawableForProductCategory(category);
            this.imagePaths = images;
            notifyDataSetChanged();
            // Lets the enclosing carousel refresh its navigation info for the new page count.
            updateNavigationInfo();
        }

        @Override
        public int getCount() {
            // With no images set yet, the pager has zero pages.
            return imagePaths != null ? imagePaths.size() : 0;
        }

        @Override
        public View getView(final int position, View reuseView, ViewGroup container) {
            CategoryImageViewTarget target;

            // A new page inflates the image layout and gets a target whose error scale type comes
            // from the category current at that moment; a recycled page keeps the target stored in
            // its tag.
            if (reuseView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                reuseView = inflater.inflate(R.layout.item_product_image, container, false);

                target = new CategoryImageViewTarget((ImageView) reuseView, UiConstants.errorScaleType(category));
                reuseView.setTag(target);
            } else {
                target = (CategoryImageViewTarget) reuseView.getTag();
            }

            String path = imagePaths.get(position);
            // Three cases: a real path loads that image, the sentinel loads the loading drawable
            // itself, and an empty or null path clears the page.
            if (!TextUtils.isEmpty(path)) {
                if (!path.equals(DIRECTIVE_INSERT_PLACEHOLDER)) {
                    picasso.load(path).placeholder(loadingDrawableResId).error(errorDrawableResId).into(target);
                } else {
                    picasso.load(loadingDrawableResId).placeholder(loadingDrawableResId).error(errorDrawableResId).into(target);
                }
            } else {
                // Cancelling the pending request on the recycled target stops an earlier page's
                // image from arriving later, and clearing the drawable removes the old picture.
                picasso.cancelRequest(target);
                ((ImageView) reuseView).setImageDrawable(null);
            }

            // A listener is attached only when the carousel has a click listener; the final
            // position makes each click report this page's index.
            if (clickListener != null) {
                reuseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position);
                    }
                });
            }

            return reuseView;
        }
    }
}
