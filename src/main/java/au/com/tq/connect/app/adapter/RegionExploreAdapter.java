/*
 * Binds a list of Region entities into explore rows, each showing the region's display name over
 * its main image. newView inflates the row and keeps its views in a ViewHolder stored as the row's
 * tag. bindView reads that tag back to fill the row, so recycled rows skip the view lookups.
 */
package au.com.tq.connect.app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.common.android.widget.BindableAdapter;
import au.com.tq.connect.lib.entity.Region;

import butterknife.ButterKnife;

public final class RegionExploreAdapter extends BindableAdapter.ListBindableAdapter<Region> {

	final Context context;
	final PackageManager packageManager;

	public RegionExploreAdapter(Context context) {
		super(context);
		this.context = context;
		packageManager = context.getPackageManager();
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		View view = inflater.inflate(R.layout.list_item_region_explore, container, false);
		ViewHolder vh = new ViewHolder(view);
		view.setTag(vh);

		return view;
	}

	@Override
	public void bindView(Region item, int position, View view) {
		ViewHolder vh = (ViewHolder) view.getTag();
		vh.text.setText(item.displayName());

        // Shadow for the region labels
        vh.text.setShadowLayer(1, -2, 2, ContextCompat.getColor(context, R.color.text_colour_default));

        // The image is picked by atdwRegionName rather than by displayName.
        vh.image.setImageResource(UiConstants.mainImageForAtdwRegionName(item.atdwRegionName()));

        ViewTreeObserver vto = vh.image.getViewTreeObserver();
        // The listener removes itself on the first pre-draw, so it logs the image's measured size
        // once per bind and returns true to let that draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                vh.image.getViewTreeObserver().removeOnPreDrawListener(this);
                int finalHeight = vh.image.getMeasuredHeight();
                int finalWidth = vh.image.getMeasuredWidth();
                Log.d("Size", "Height: "+finalHeight+" Width: "+finalWidth);
                return true;
            }
        });

	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions and hasStableIds is false, so an id does not identify a region
		// once the list changes.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public static class ViewHolder {
		public final TextView text;
		public final ImageView image;

		public ViewHolder(View view) {
			text = (TextView) ButterKnife.findById(view, R.id.text);
			image = (ImageView) ButterKnife.findById(view, R.id.image);
		}
	}

}
