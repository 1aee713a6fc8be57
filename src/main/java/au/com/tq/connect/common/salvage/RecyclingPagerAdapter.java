package au.com.tq.connect.common.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter whose pages are plain views that are recycled, in the manner of a ListView
 * adapter: a page leaving the pager is kept, and getView gets it back as convertView for the next
 * page that is built. All pages are taken to be of one kind.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> scrapViews = new ArrayList<>();

	/**
	 * Returns the view for the position. convertView is an old page to reuse, or null.
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	/**
	 * Called once a page has left the pager, before it is kept for reuse.
	 */
	protected void onDestroyItem(View view) {
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		onDestroyItem(view);
		scrapViews.add(view);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Every page is built again after notifyDataSetChanged, from the recycled views, so a page
	 * always shows the current data.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
