/*
 * Applies the same pause and resume rule for a RecyclerView: requests with the tag run while it is
 * idle or dragging and pause while it settles.
 */
package au.com.tq.connect.common.picasso;

import android.support.v7.widget.RecyclerView;

import com.squareup.picasso.Picasso;

/** Controls Picasso pause/resume state while a {@link RecyclerView} is scrolling. */
public final class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
  private final Picasso picasso;
  private final Object tag;

  public RecyclerViewScrollListener(Picasso picasso, Object tag) {
    this.picasso = picasso;
    this.tag = tag;
  }

  @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);

    // SCROLL_STATE_SETTLING, as after a fling, is the state that pauses.
    if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
      picasso.resumeTag(tag);
    } else {
      picasso.pauseTag(tag);
    }
  }
}
