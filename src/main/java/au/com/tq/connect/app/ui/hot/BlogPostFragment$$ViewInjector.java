/*
 * Binds BlogPostFragment's seven view fields from a view hierarchy and clears them again. inject
 * looks up each id with findRequiredView, which fails with the given field description when the
 * view is absent, then casts it to the field's type. reset sets every field back to null.
 */
package au.com.tq.connect.app.ui.hot;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;

import butterknife.ButterKnife;

public class BlogPostFragment$$ViewInjector<T extends BlogPostFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    target.loadableContentLayout = finder.castView(view, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.text_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.text_author_name, "field 'authorNameTextView'");
    target.authorNameTextView = finder.castView(view, R.id.text_author_name, "field 'authorNameTextView'");
    view = finder.findRequiredView(source, R.id.text_published_date, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.text_published_date, "field 'dateTextView'");
    view = finder.findRequiredView(source, R.id.text_excerpt, "field 'excerptTextView'");
    target.excerptTextView = finder.castView(view, R.id.text_excerpt, "field 'excerptTextView'");
    // The generic R.id.image id maps to the featured image field.
    view = finder.findRequiredView(source, R.id.image, "field 'featuredImageView'");
    target.featuredImageView = finder.castView(view, R.id.image, "field 'featuredImageView'");
    view = finder.findRequiredView(source, R.id.button_view_blog, "field 'buttonViewBlog'");
    target.buttonViewBlog = finder.castView(view, R.id.button_view_blog, "field 'buttonViewBlog'");
  }

  /**
   * Clearing every field keeps the fragment from holding destroyed views.
   */
  @Override public void reset(T target) {
    target.loadableContentLayout = null;
    target.titleTextView = null;
    target.authorNameTextView = null;
    target.dateTextView = null;
    target.excerptTextView = null;
    target.featuredImageView = null;
    target.buttonViewBlog = null;
  }
}
