/*
 * RegionListPresenter pushes the regions into onRegions, which hands them to an adapter created
 * with each new view. A tap on a row looks up the host as a HostProtocol at that moment and reads
 * the region from the adapter at the tapped position.
 */
package au.com.tq.connect.app.ui.region;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.adapter.RegionExploreAdapter;
import au.com.tq.connect.app.base.BaseActivityComponent;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.entity.Region;

import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * The explore list: one row per region (its main image and name). Tapping a row hands the region
 * to the host.
 */
@RequiresPresenter(RegionListPresenter.class)
@ParentRequires(RegionListFragment.HostProtocol.class)
public final class RegionListFragment
        extends PresenterFragment<BaseActivityComponent, RegionListFragment, RegionListPresenter> {

    /**
     * The host, as declared by ParentRequires, must implement this to receive the tapped region.
     */
    public interface HostProtocol {
        void onRegionSelected(Region region);
    }

    /**
     * Recreated in onCreateView, so onRegions needs the view to exist first.
     */
    private RegionExploreAdapter adapter;

    public static RegionListFragment newInstance() {
        return new RegionListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of the layout is itself the ListView, so the inflated view is cast and returned
        // directly.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_region_list, container, false);
        adapter = new RegionExploreAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host is looked up on each tap instead of being kept, so the fragment holds
                // no reference to it between clicks.
                Fragments.castHost(RegionListFragment.this, HostProtocol.class)
                        .onRegionSelected(adapter.getItem(position));
            }
        });
        return list;
    }

    public void onRegions(List<Region> regions) {
        adapter.setData(regions);
    }
}
