/*
 * Binds the six view fields of YouTubeVideoFragment from an inflated layout and clears them again.
 * The fragment calls this through ButterKnife.inject in onCreateView and ButterKnife.reset in
 * onDestroyView, so the fields are set only while its view exists.
 */
package au.com.tq.connect.app.ui.hot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;

import butterknife.ButterKnife;

public class YouTubeVideoFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.hot.YouTubeVideoFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up by id with findRequiredView and then assigned through castView to the
   * field's declared type. The quoted field name in each call names that field in the error raised
   * when the id is missing from the layout or the view has the wrong type. A layout without any
   * one of these six ids therefore fails here.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    target.loadableContentLayout = finder.castView(view, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    view = finder.findRequiredView(source, R.id.image_thumbnail, "field 'imageThumbnail'");
    target.imageThumbnail = finder.castView(view, R.id.image_thumbnail, "field 'imageThumbnail'");
    view = finder.findRequiredView(source, R.id.image_play, "field 'imagePlayButton'");
    target.imagePlayButton = finder.castView(view, R.id.image_play, "field 'imagePlayButton'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.text_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.text_date, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.text_date, "field 'dateTextView'");
    view = finder.findRequiredView(source, R.id.text_description, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.text_description, "field 'descriptionTextView'");
  }

  /**
   * Nulls every bound field so the fragment keeps no reference to a destroyed view hierarchy.
   */
  @Override public void reset(T target) {
    target.loadableContentLayout = null;
    target.imageThumbnail = null;
    target.imagePlayButton = null;
    target.titleTextView = null;
    target.dateTextView = null;
    target.descriptionTextView = null;
  }
}
