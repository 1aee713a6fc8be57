/*
 * Binds a gallery item's image view onto its holder: inject looks up the view with id
 * image_gallery_item in the source, casts it and stores it in imageView, and reset clears the
 * field again.
 */
package au.com.tq.connect.app.ui.region;

import android.view.View;
import android.widget.ImageView;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class RegionCarouselView$ImageAdapter$ViewHolder$$ViewInjector<T extends RegionCarouselView.ImageAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field in the error raised when no view with this id is found.
    view = finder.findRequiredView(source, R.id.image_gallery_item, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_gallery_item, "field 'imageView'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
  }
}
