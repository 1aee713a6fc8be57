/*
 * Shows a list of regions for a trip, each with a selection checkbox and an expandable detail
 * panel holding a map image and a description. setData supplies the regions and the set of
 * selected region names. The checkbox listener edits that set in place and then passes it to the
 * optional OnSelectedRegionsChangedListener. Expanded regions are kept by name in expandedRegions,
 * apart from the rows, so bindView can restore each panel when views are recycled. Expand and
 * collapse animate the panel height at a rate tied to screen density.
 */
package au.com.tq.connect.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.common.android.widget.BindableAdapter;
import au.com.tq.connect.common.android.widget.ToggleImageButton;
import au.com.tq.connect.lib.entity.Region;

import butterknife.ButterKnife;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RegionMyTripAdapter extends BindableAdapter<Region> {

	private List<Region> regions;
    /**
     * Held by reference from setData and changed in place by the checkbox listener, so the
     * caller's set sees every toggle; it must be set before any row is bound.
     */
    private Set<String> selections;
    private OnSelectedRegionsChangedListener onSelectedRegionsChangedListener;
    /**
     * Keyed by atdwRegionName, so expansion follows the region rather than the row view that
     * happens to show it.
     */
    private final Set<String> expandedRegions = new HashSet<String>();

	public RegionMyTripAdapter(Context context) {
		super(context);
	}

	public void setData(List<Region> regions, Set<String> initialSelections) {
		this.regions = regions;
        selections = initialSelections;
		notifyDataSetChanged();
	}

    public void setOnSelectedRegionsChangedListener(OnSelectedRegionsChangedListener onSelectedRegionsChangedListener) {
        this.onSelectedRegionsChangedListener = onSelectedRegionsChangedListener;
    }

	@Override
	public Region getItem(int position) {
		return regions.get(position);
	}

	@Override
	public int getCount() {
		// Zero before setData, so the list shows no rows until data arrives.
		return regions == null ? 0 : regions.size();
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		View view = inflater.inflate(R.layout.list_item_region_mytrip, container, false);
		final ViewHolder vh = new ViewHolder(view);
		view.setTag(vh);
        vh.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read from a tag rather than captured, because the row is reused
                // for other positions; a null tag means the change came from bindView and is
                // ignored.
                Integer position = (Integer) view.getTag(R.id.tag_position);
                if (position != null) {
                    if (isChecked) {
                        selections.add(getItem(position).atdwRegionName());
                    } else {
                        selections.remove(getItem(position).atdwRegionName());
                    }
                    if (onSelectedRegionsChangedListener != null) {
                        onSelectedRegionsChangedListener.onSelectedRegionsChanged(selections);
                    }
                }
            }
        });

		return view;
	}


	@Override
	public void bindView(Region item, int position, View view) {
		final ViewHolder vh = (ViewHolder) view.getTag();
		// Clearing the position tag first makes the checkbox listener ignore the setChecked below,
		// so binding neither adds nor removes a selection nor fires the callback; the tag is
		// restored right after.
		view.setTag(R.id.tag_position, null);
		vh.selected.setChecked(selections.contains(item.atdwRegionName()));
		view.setTag(R.id.tag_position, Integer.valueOf(position));
		final String regionName = item.atdwRegionName();
		vh.textTitle.setText(item.displayName());
        vh.textTitle.setShadowLayer(1, -2, 2, ContextCompat.getColor(getContext(), R.color.text_colour_default));
        vh.imageRegion.setImageResource(UiConstants.mainImageForAtdwRegionName(item.atdwRegionName()));
        vh.imageMap.setImageResource(UiConstants.mapImageDrawableForAtdwRegionName(item.atdwRegionName()));
		vh.textDetail.setText(item.myTripDescription());
        // Shows the panel according to the region's stored state without animating, which also
        // covers recycled rows.
        final boolean expanded = expandedRegions.contains(regionName);
        // Compared first because toggle flips the state; a recycled row left checked that now
        // shows a collapsed region needs exactly one flip.
        if (vh.buttonExpandCollapse.isChecked() != expanded) {
            vh.buttonExpandCollapse.toggle();
        }
        // Clearing any running animation and resetting the height undoes a collapse that left the
        // panel at a fixed height, or one still running from the row's previous region.
        vh.layoutRegionDetail.clearAnimation();
        vh.layoutRegionDetail.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vh.layoutRegionDetail.setVisibility(expanded ? View.VISIBLE : View.GONE);

        // A new listener is made on each bind so it captures this row's holder and region name;
        // the image and the button share it, and it records the new state in expandedRegions
        // before animating.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.buttonExpandCollapse.toggle();
                if (vh.buttonExpandCollapse.isChecked()) {
                    expandedRegions.add(regionName);
                    expand(vh.layoutRegionDetail);
                }
                else {
                    expandedRegions.remove(regionName);
                    collapse(vh.layoutRegionDetail);
                }
            }
        };
        vh.imageRegion.setOnClickListener(listener);
        vh.buttonExpandCollapse.setOnClickListener(listener);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

    private void expand(final ViewGroup viewGroup) {

        // Measures the panel at the parent's exact width with unbounded height to find its full
        // wrapped height before it is shown.
        viewGroup.measure(View.MeasureSpec.makeMeasureSpec(((View) viewGroup.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int measuredHeight = viewGroup.getMeasuredHeight();

        viewGroup.getLayoutParams().height = 0;
        viewGroup.setVisibility(View.VISIBLE);
        final Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height returns to WRAP_CONTENT so later content changes
                // can still resize the panel.
                viewGroup.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(measuredHeight * interpolatedTime);
                viewGroup.requestLayout();
            }
        };

        // Expansion speed of 1dp/ms
        animation.setDuration((int)(measuredHeight / viewGroup.getContext().getResources().getDisplayMetrics().density));
        // For example, a 300 px panel at density 2 spans 150 dp, so it grows over 150 ms.
        viewGroup.startAnimation(animation);
    }

    private void collapse(final ViewGroup view) {

        // Starts from the current measured height, so a panel collapsed partway through an expand
        // shrinks from where it is.
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the panel is hidden and its height stays at the last computed
                // value; bindView resets it to WRAP_CONTENT when the row is bound again.
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

	public static class ViewHolder {
        public final CheckBox selected;
        public final LinearLayout layoutRegionDetail;
        public final ToggleImageButton buttonExpandCollapse;
        public final TextView textTitle;
        public final TextView textDetail;
        public final ImageView imageRegion;
        public final ImageView imageMap;

		public ViewHolder(View view) {

            layoutRegionDetail = (LinearLayout) ButterKnife.findById(view, R.id.layout_region_detail);
			buttonExpandCollapse = (ToggleImageButton) ButterKnife.findById(view, R.id.button_expand_collapse);
            textTitle = (TextView) ButterKnife.findById(view, R.id.text_title);
            textDetail = (TextView) ButterKnife.findById(view, R.id.text_detail);
            imageRegion = (ImageView) ButterKnife.findById(view, R.id.image_region);
            imageMap = (ImageView) ButterKnife.findById(view, R.id.image_map);
            selected = (CheckBox) ButterKnife.findById(view, R.id.check_selected);
		}
	}

    public interface OnSelectedRegionsChangedListener {
        public void onSelectedRegionsChanged(Set<String> selectedRegions);
    }

}
