/*
 * Binds a SummaryFragment's view fields to the views of its inflated layout, and clears them
 * again. inject looks up each view by resource id in the given source, casts it to the field's
 * type and stores it on the target. It also gives the five tile frames click listeners that route
 * to the target's onItemClick. reset nulls the same fields. The fragment calls inject right after
 * inflating its layout and reset when its view is destroyed, so the fields are only usable between
 * those two calls.
 */
package au.com.tq.connect.app.ui.hot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SummaryFragment$$ViewInjector<T extends SummaryFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids fails here instead of
   * leaving a field null. The quoted description names the field, and for the frames also the
   * click method, so that failure's message points at the binding.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found view to the declared field type, here LoadableContentLayout. If
    // the layout puts another widget type under this id, the cast fails with a message naming the
    // field.
    view = finder.findRequiredView(source, R.id.content, "field 'loadableContentLayout'");
    target.loadableContentLayout = finder.castView(view, R.id.content, "field 'loadableContentLayout'");
    view = finder.findRequiredView(source, R.id.image_event_thumbnail, "field 'eventThumbnailImageView'");
    target.eventThumbnailImageView = finder.castView(view, R.id.image_event_thumbnail, "field 'eventThumbnailImageView'");
    view = finder.findRequiredView(source, R.id.text_event_title, "field 'eventTitleTextView'");
    target.eventTitleTextView = finder.castView(view, R.id.text_event_title, "field 'eventTitleTextView'");
    view = finder.findRequiredView(source, R.id.text_event_date_range, "field 'eventDateRangeTextView'");
    target.eventDateRangeTextView = finder.castView(view, R.id.text_event_date_range, "field 'eventDateRangeTextView'");
    view = finder.findRequiredView(source, R.id.image_instagram_thumbnail, "field 'instagramThumbnailImageView'");
    target.instagramThumbnailImageView = finder.castView(view, R.id.image_instagram_thumbnail, "field 'instagramThumbnailImageView'");
    view = finder.findRequiredView(source, R.id.image_blog, "field 'blogThumbnailImageView'");
    target.blogThumbnailImageView = finder.castView(view, R.id.image_blog, "field 'blogThumbnailImageView'");
    view = finder.findRequiredView(source, R.id.text_blog_title, "field 'blogTitleTextView'");
    target.blogTitleTextView = finder.castView(view, R.id.text_blog_title, "field 'blogTitleTextView'");
    view = finder.findRequiredView(source, R.id.image_youtube, "field 'youtubeThumbnailImageView'");
    target.youtubeThumbnailImageView = finder.castView(view, R.id.image_youtube, "field 'youtubeThumbnailImageView'");
    view = finder.findRequiredView(source, R.id.text_youtube_title, "field 'youTubeTitleTextView'");
    target.youTubeTitleTextView = finder.castView(view, R.id.text_youtube_title, "field 'youTubeTitleTextView'");
    view = finder.findRequiredView(source, R.id.text_twitter_account_name, "field 'twitterAccountNameTextView'");
    target.twitterAccountNameTextView = finder.castView(view, R.id.text_twitter_account_name, "field 'twitterAccountNameTextView'");
    view = finder.findRequiredView(source, R.id.text_twitter_account_handle, "field 'twitterAccountHandleTextView'");
    target.twitterAccountHandleTextView = finder.castView(view, R.id.text_twitter_account_handle, "field 'twitterAccountHandleTextView'");
    view = finder.findRequiredView(source, R.id.text_twitter_tweet_date, "field 'twitterTweetDateTextView'");
    target.twitterTweetDateTextView = finder.castView(view, R.id.text_twitter_tweet_date, "field 'twitterTweetDateTextView'");
    view = finder.findRequiredView(source, R.id.text_twitter_tweet_text, "field 'twitterTweetContentTextView'");
    target.twitterTweetContentTextView = finder.castView(view, R.id.text_twitter_tweet_text, "field 'twitterTweetContentTextView'");
    // The frame fields are declared as plain View, so the found view is stored directly without
    // castView. The same view then receives the click listener below.
    view = finder.findRequiredView(source, R.id.frame_youtube, "field 'youTubeView' and method 'onItemClick'");
    target.youTubeView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap does not call onItemClick twice. doClick passes on the
    // clicked view so onItemClick can tell the frames apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    // Same routing as the YouTube frame; onItemClick takes the event branch from this view's id.
    view = finder.findRequiredView(source, R.id.frame_event, "field 'eventView' and method 'onItemClick'");
    target.eventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frame_twitter, "field 'twitterView' and method 'onItemClick'");
    target.twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frame_blog, "field 'blogView' and method 'onItemClick'");
    target.blogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    // The Instagram frame is bound and made clickable here, even though onWhatsHot hides it on
    // each result.
    view = finder.findRequiredView(source, R.id.frame_instagram, "field 'instagramView' and method 'onItemClick'");
    target.instagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    // Bound after all the listeners; this offline banner is toggled by the fragment's network
    // callbacks, not by loaded data.
    view = finder.findRequiredView(source, R.id.text_image_error_message, "field 'notConnectedImageTextView'");
    target.notConnectedImageTextView = finder.castView(view, R.id.text_image_error_message, "field 'notConnectedImageTextView'");
  }

  /**
   * Clears every field set by inject, the frames included. The listeners stay on the views
   * themselves, which are dropped with the fragment's view, and the fragment must not touch these
   * fields again until the next inject.
   */
  @Override public void reset(T target) {
    target.loadableContentLayout = null;
    target.eventThumbnailImageView = null;
    target.eventTitleTextView = null;
    target.eventDateRangeTextView = null;
    target.instagramThumbnailImageView = null;
    target.blogThumbnailImageView = null;
    target.blogTitleTextView = null;
    target.youtubeThumbnailImageView = null;
    target.youTubeTitleTextView = null;
    target.twitterAccountNameTextView = null;
    target.twitterAccountHandleTextView = null;
    target.twitterTweetDateTextView = null;
    target.twitterTweetContentTextView = null;
    target.youTubeView = null;
    target.eventView = null;
    target.twitterView = null;
    target.blogView = null;
    target.instagramView = null;
    target.notConnectedImageTextView = null;
  }
}
