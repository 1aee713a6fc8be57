/*
 * Binds and unbinds the six view fields of an EventFragment. inject looks up each required view by
 * id in source, casts it to the field's type and assigns it. reset sets the same fields back to
 * null, so the fragment drops its views once EventFragment.onDestroyView calls ButterKnife.reset.
 */
package au.com.tq.connect.app.ui.hot;

import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class EventFragment$$ViewInjector<T extends EventFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout. The quoted field name
    // only labels that error, and castView uses it as well if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    target.loadableContentLayout = finder.castView(view, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.text_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.text_date_range, "field 'dateRangeTextView'");
    target.dateRangeTextView = finder.castView(view, R.id.text_date_range, "field 'dateRangeTextView'");
    view = finder.findRequiredView(source, R.id.text_description, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.text_description, "field 'descriptionTextView'");
    view = finder.findRequiredView(source, R.id.button_view_event, "field 'buttonViewEvent'");
    target.buttonViewEvent = finder.castView(view, R.id.button_view_event, "field 'buttonViewEvent'");
  }

  @Override public void reset(T target) {
    target.loadableContentLayout = null;
    target.imageView = null;
    target.titleTextView = null;
    target.dateRangeTextView = null;
    target.descriptionTextView = null;
    target.buttonViewEvent = null;
  }
}
