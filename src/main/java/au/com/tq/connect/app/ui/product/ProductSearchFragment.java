/*
 * Runs the product search screen: a two-page pager, tracked as list at index 0 and map otherwise,
 * plus an end-side drawer holding a filter fragment. Arguments from newInstance choose the
 * starting page, whether the drawer opens by itself on first show, and an optional initial map
 * position passed to the pager adapter. Child pages reach it through the FilterSource and
 * HostProtocol interfaces: filters come from the filter fragment's observable, and product
 * selections are passed up to the parent. View fields exist from onCreateView to onDestroyView,
 * while the back handler and filter fragment are set in onActivityCreated.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BackPressedHandler;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.common.DrawerLayoutBackHandler;
import au.com.tq.connect.common.android.util.Handlers;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.entity.ProductFilter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.maps.model.LatLng;

import rx.Observable;

@ParentRequires(ProductSearchFragment.HostProtocol.class)
public final class ProductSearchFragment extends BaseActivity.BaseFragment
    implements
    BackPressedHandler,
    FilterFragment.HostProtocol,
    ProductGridFragment.FilterSource,
    ProductGridFragment.HostProtocol,
    ProductMapFragment.FilterSource,
    ProductMapFragment.HostProtocol
{
    public interface HostProtocol {
        void onProductSelected(String id);
    }

    private static final String DEFAULT_VIEW_ARG_KEY = "default_view";
    private static final String AUTO_SHOW_SEARCH = "auto_show_filter";
    private static final String INITIAL_MAP_POSITION = "initial_map_position";

    /**
     * Page indexes in the pager; the analytics listener treats any index other than
     * DEFAULT_VIEW_GRID as the map page.
     */
    public static final int DEFAULT_VIEW_GRID = 0;
    public static final int DEFAULT_VIEW_MAP = 1;

    protected BackPressedHandler backHandler;

    @InjectView(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;
    @InjectView(R.id.pager)
    protected ViewPager pager;
    @InjectView(R.id.pager_tab_strip)
    protected PagerSlidingTabStrip pagerTabStrip;

    protected ProductListingPagerAdapter pagerAdapter;
    /**
     * True once the drawer has been auto-opened or auto-opening is not wanted; it is saved with
     * the instance state so the drawer is not opened again after recreation.
     */
    protected boolean hasOpenedSearchDrawer;
    protected FilterFragment filterFragment;

    /**
     * An instance field rather than saved state, so it still blocks re-applying the default page
     * when onActivityCreated runs again on the same instance with no saved state.
     */
    private boolean appliedArguments = false;

    /**
     * initialMapPosition may be null; the key is then left out and onActivityCreated hands null to
     * the adapter.
     */
    public static ProductSearchFragment newInstance(
        int defaultView,
        boolean autoShowFilter,
        LatLng initialMapPosition
    )
    {
        ProductSearchFragment fragment = new ProductSearchFragment();
        Bundle data = new Bundle();
        data.putInt(DEFAULT_VIEW_ARG_KEY, defaultView);
        data.putBoolean(AUTO_SHOW_SEARCH, autoShowFilter);
        if (initialMapPosition != null)
        {
            data.putParcelable(INITIAL_MAP_POSITION, initialMapPosition);
        }
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance; with auto-show off the drawer counts as already opened.
        if (!getArguments().getBoolean(AUTO_SHOW_SEARCH))
        {
            hasOpenedSearchDrawer = true;
        }

        // Saved state overrides the argument-based value, so the drawer opens at most once across
        // recreation.
        if (savedInstanceState != null)
        {
            hasOpenedSearchDrawer = savedInstanceState.getBoolean("hasOpenedSearchDrawer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_product_listing_with_drawer, container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The open is posted 250 ms later and skipped if the view is gone by then; the flag is set
        // at once so a later onViewCreated does not post another.
        if (!hasOpenedSearchDrawer)
        {
            Handlers.MAIN.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getView() != null)
                    {
                        drawerLayout.openDrawer(Gravity.END);
                    }
                }
            }, 250);
            hasOpenedSearchDrawer = true;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // handleOnBackPressed relies on this field, so it must not run before onActivityCreated.
        backHandler = new DrawerLayoutBackHandler(drawerLayout, Gravity.END);

        LatLng initialMapPosition = null;
        if (getArguments().containsKey(INITIAL_MAP_POSITION))
        {
            initialMapPosition = getArguments().getParcelable(INITIAL_MAP_POSITION);
        }

        pagerAdapter = ProductListingPagerAdapter.newInstanceForProductSearch(
            getActivity(),
            getChildFragmentManager(),
            initialMapPosition
        );
        pager.setAdapter(pagerAdapter);
        pagerTabStrip.setViewPager(pager);

        ViewPager.OnPageChangeListener analyticsPageChangeListener = new ViewPager.SimpleOnPageChangeListener()
        {
            @Override public void onPageSelected(int position)
            {
                if (position == DEFAULT_VIEW_GRID)
                {
                    getTracker().trackScreenView("Search List");
                }
                else
                {
                    getTracker().trackScreenView("Search Map");
                }
            }
        };
        pagerTabStrip.setOnPageChangeListener(analyticsPageChangeListener);

        // The page shown at start gets no onPageSelected call from the pager, so the grid page is
        // tracked directly when it is current.
        if (pager.getCurrentItem() == DEFAULT_VIEW_GRID)
        {
            // Track the initially shown page as well
            analyticsPageChangeListener.onPageSelected(DEFAULT_VIEW_GRID);
        }

        // Applied only on a fresh start and once per instance, so a restored pager keeps the
        // user's page; false turns off the scroll animation.
        if (savedInstanceState == null && !appliedArguments)
        {
            appliedArguments = true;
            pager.setCurrentItem(getArguments().getInt(DEFAULT_VIEW_ARG_KEY), false);
        }

        FragmentManager fm = getChildFragmentManager();
        // After recreation the child manager already holds the filter fragment, so a new one is
        // made only when none is found.
        filterFragment = (FilterFragment) fm.findFragmentById(R.id.layout_search);
        if (filterFragment == null)
        {
            ProductFilter prefill = null;
            // The prefill filter comes from the parent's "prefill" argument, and only when the
            // parent is a ProductSearchScreenFragment.
            if (getParentFragment() instanceof ProductSearchScreenFragment)
            {
                ProductSearchScreenFragment parent = (ProductSearchScreenFragment) getParentFragment();
                prefill = parent.getArguments().getParcelable("prefill");
            }
            filterFragment = prefill == null ? FilterFragment.newInstance() : FilterFragment.newInstance(prefill);

            fm.beginTransaction().replace(R.id.layout_search, filterFragment).commit();

            if (prefill != null)
            {
                hasOpenedSearchDrawer = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Stored under the same literal key that onCreate reads back.
        outState.putBoolean("hasOpenedSearchDrawer", hasOpenedSearchDrawer);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.product_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        switch (item.getItemId())
        {
            case R.id.menu_filter:
                // The filter menu item toggles the end-side drawer; every other item goes to the
                // superclass.
                if (drawerLayout.isDrawerOpen(Gravity.END))
                {
                    drawerLayout.closeDrawer(Gravity.END);
                }
                else
                {
                    drawerLayout.openDrawer(Gravity.END);
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean handleOnBackPressed()
    {
        return backHandler.handleOnBackPressed();
    }

    @Override
    public Observable<ProductFilter> observeProductFilter()
    {
        // Valid only after onActivityCreated, which assigns filterFragment; earlier calls find it
        // null.
        return filterFragment.getActiveFilterObservable();
    }

    @Override
    public void onProductSelected(String atdwProductId)
    {
        // Passes the selection from a child page up to the parent's HostProtocol.
        Fragments.castHost(this, HostProtocol.class).onProductSelected(atdwProductId);
    }

    @Override
    public void onSearchInitiated()
    {
        // Closes the drawer when the filter fragment starts a search, so the results are visible.
        drawerLayout.closeDrawer(Gravity.END);
    }
}
