/*
 * Picasso target that puts loaded, failed and placeholder images into an ImageView, with a scale
 * type for each state. Loaded bitmaps are center-cropped, the placeholder is centered, and the
 * error drawable uses a chosen scale type that defaults to centered. Picasso keeps only a weak
 * reference to a Target, so the caller must hold this object until loading ends.
 */
package au.com.tq.connect.app.ui.product;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class CategoryImageViewTarget implements Target {

    private final ImageView imageView;
    private final ImageView.ScaleType errorScaleType;

    public CategoryImageViewTarget(ImageView target) {
        this(target, ImageView.ScaleType.CENTER);
    }

    public CategoryImageViewTarget(ImageView target, ImageView.ScaleType errorScaleType) {
        this.imageView = target;
        this.errorScaleType = errorScaleType;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // In each callback the image is cleared before the scale type changes and set afterwards,
        // so the new image is laid out under the new scale type.
        imageView.setImageBitmap(null);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        imageView.setImageDrawable(null);
        imageView.setScaleType(errorScaleType);
        imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageDrawable(null);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageDrawable(placeHolderDrawable);
    }
}
