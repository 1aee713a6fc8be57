/*
 * Resumes Picasso requests carrying the given tag while the list is idle or being dragged by
 * touch, and pauses them while it flings.
 */
package au.com.tq.connect.common.picasso;

import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

/** Controls Picasso pause/resume state while a {@link android.widget.ListView} is scrolling. */
public final class ListViewScrollListener implements AbsListView.OnScrollListener {
  private final Picasso picasso;
  private final Object tag;

  public ListViewScrollListener(Picasso picasso, Object tag) {
    this.picasso = picasso;
    this.tag = tag;
  }

  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Any other state, such as SCROLL_STATE_FLING, falls through to pauseTag.
    if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
      picasso.resumeTag(tag);
    } else {
      picasso.pauseTag(tag);
    }
  }

  /**
   * Scroll positions are not used; only state changes matter.
   */
  @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
  }
}
