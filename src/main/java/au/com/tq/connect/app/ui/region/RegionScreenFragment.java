package au.com.tq.connect.app.ui.region;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.ScreenDisplay;
import au.com.tq.connect.app.ui.product.AbsProductScreenFragment;
import au.com.tq.connect.app.ui.product.ProductScreensComponent;
import au.com.tq.connect.lib.entity.ProductFilter;
import au.com.tq.connect.lib.entity.Region;

import java.util.HashSet;
import java.util.List;

/**
 * The explore screen: the list of regions, then a region's detail, whose products open on this
 * screen's stack and whose search buttons open the search screen for the region.
 */
public final class RegionScreenFragment extends AbsProductScreenFragment
        implements RegionListFragment.HostProtocol, RegionDetailFragment.HostProtocol {

    private static final String ARG_REGION = "region";
    private static final String ARG_IS_URL_REGION = "isUrlRegion";

    /**
     * Starts on the list of regions.
     */
    public static RegionScreenFragment newInstance() {
        RegionScreenFragment fragment = new RegionScreenFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Starts on the detail of the region with this ATDW name.
     */
    public static RegionScreenFragment newInstance(String atdwRegionName) {
        return newInstance(atdwRegionName, false);
    }

    /**
     * Starts on the detail of the region with this ATDW name or, if isUrlRegion, URL name.
     */
    public static RegionScreenFragment newInstance(String region, boolean isUrlRegion) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_REGION, region);
        arguments.putBoolean(ARG_IS_URL_REGION, isUrlRegion);

        RegionScreenFragment fragment = new RegionScreenFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected ProductScreensComponent createFragmentComponent() {
        return DaggerRegionScreenComponent.builder()
                .applicationComponent(AppComponent.component())
                .build();
    }

    @Override
    protected Fragment createInitialFragment() {
        String region = getArguments().getString(ARG_REGION);
        return TextUtils.isEmpty(region) ? RegionListFragment.newInstance()
                : RegionDetailFragment.newInstance(region, getArguments().getBoolean(ARG_IS_URL_REGION));
    }

    @Override
    protected String getTitle() {
        Fragment content = getCurrentContentFragment();
        return content == null || content instanceof RegionListFragment || content instanceof RegionDetailFragment ?
                getString(R.string.nav_item_explore) : super.getTitle();
    }

    @Override
    public void onRegionSelected(Region region) {
        replaceContentWithFragment(RegionDetailFragment.newInstance(region.atdwRegionName()), "regionDetail");
    }

    /**
     * Searches the given categories in the region shown, which the detail made the current region.
     */
    @Override
    public void onSearchSelected(List<String> categories) {
        ProductFilter filter = new ProductFilter.Builder()
                .setCategories(new HashSet<>(categories))
                .setRegion(AppComponent.component().currentRegion().currentRegionOrNullIfNotYetPublished())
                .build();
        ((ScreenDisplay.Provider) getActivity()).getScreenDisplay().showSearch(filter);
    }
}
