/*
 * Binds the views of an inflated layout to TwitterFragment's view fields and clears them again.
 * inject() looks up each required view by resource id in the source, casts it to the field's type
 * and stores it on the target; the quoted field name is only used in the finder's error message
 * when a view is missing or has the wrong type. reset() nulls the same eight fields, so it pairs
 * with inject() across one view's lifetime.
 */
package au.com.tq.connect.app.ui.hot;

import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class TwitterFragment$$ViewInjector<T extends TwitterFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup throws instead of returning null, so any id absent from the layout stops
    // the binding at that view and the later fields stay unset.
    view = finder.findRequiredView(source, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    target.loadableContentLayout = finder.castView(view, R.id.loadable_content_layout, "field 'loadableContentLayout'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text_account_name, "field 'accountNameTextView'");
    target.accountNameTextView = finder.castView(view, R.id.text_account_name, "field 'accountNameTextView'");
    view = finder.findRequiredView(source, R.id.text_account_handle, "field 'accountHandleTextView'");
    target.accountHandleTextView = finder.castView(view, R.id.text_account_handle, "field 'accountHandleTextView'");
    view = finder.findRequiredView(source, R.id.text_tweet_date, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.text_tweet_date, "field 'dateTextView'");
    view = finder.findRequiredView(source, R.id.text_tweet_text, "field 'tweetTextView'");
    target.tweetTextView = finder.castView(view, R.id.text_tweet_text, "field 'tweetTextView'");
    view = finder.findRequiredView(source, R.id.text_place, "field 'placeTextView'");
    target.placeTextView = finder.castView(view, R.id.text_place, "field 'placeTextView'");
    view = finder.findRequiredView(source, R.id.button_open_in_twitter, "field 'openInTwitterButton'");
    target.openInTwitterButton = finder.castView(view, R.id.button_open_in_twitter, "field 'openInTwitterButton'");
  }

  /**
   * Clearing these references lets the destroyed view hierarchy be released while the fragment
   * lives on; any field added to inject() needs a matching line here.
   */
  @Override public void reset(T target) {
    target.loadableContentLayout = null;
    target.imageView = null;
    target.accountNameTextView = null;
    target.accountHandleTextView = null;
    target.dateTextView = null;
    target.tweetTextView = null;
    target.placeTextView = null;
    target.openInTwitterButton = null;
  }
}
