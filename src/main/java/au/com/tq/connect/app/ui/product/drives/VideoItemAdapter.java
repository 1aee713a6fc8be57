/*
 * Adapts a list of ProductMedia videos to grid cells. setVideos swaps the list and refreshes the
 * adapter, and getItem and getItemId read from that list. Each new cell gets a VideoGridViewHolder
 * that shares the adapter's Picasso instance, click listener and tag. bindView reuses the holder
 * kept in the view's tag.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.widget.BindableAdapter;
import au.com.tq.connect.lib.db.entity.ProductMedia;

import com.squareup.picasso.Picasso;

import java.util.List;

public final class VideoItemAdapter extends BindableAdapter.ListBindableAdapter<ProductMedia> {

	private List<ProductMedia> videos;
	protected final Picasso picasso;
	protected final VideoGridViewHolder.VideoClickedListener videoClickedListener;
	public final Object picassoTag;

	public VideoItemAdapter(Context context, Picasso picasso,
			VideoGridViewHolder.VideoClickedListener videoClickedListener) {
		super(context);
		this.picasso = picasso;
		// The adapter itself serves as the Picasso tag, so every image request from its cells
		// carries this one tag.
		this.picassoTag = this;
		this.videoClickedListener = videoClickedListener;
	}

	public void setVideos(List<ProductMedia> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	@Override
	public ProductMedia getItem(int position) {
		// videos stays null until setVideos is called, so items can be read only after that.
		return videos.get(position);
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		View v = inflater.inflate(R.layout.item_product_basic_detail, container, false);
		VideoGridViewHolder vh = new VideoGridViewHolder(v, picasso, picassoTag);
		vh.setVideoClickedListener(videoClickedListener);
		v.setTag(vh);
		return v;
	}

	@Override
	public void bindView(ProductMedia item, int position, View view) {
		VideoGridViewHolder vh = (VideoGridViewHolder)view.getTag();
		vh.bind(item);
	}

	@Override
	public long getItemId(int position) {
		return videos.get(position)._id;
	}
}
