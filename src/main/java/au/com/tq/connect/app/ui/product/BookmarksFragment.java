/*
 * Shows the user's bookmarked products as a tabbed pager with a grid page and a map page. It is
 * the filter source for both child pages, always supplying a filter limited to bookmarked items,
 * and it forwards product selection to its host. Views are bound in onCreateView and released in
 * onDestroyView. The pager is wired in onActivityCreated, after the views exist, using the child
 * fragment manager so the page fragments are nested in this one.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.entity.ProductFilter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;

import nucleus.factory.RequiresPresenter;

import rx.Observable;

@RequiresPresenter(BookmarksPresenter.class)
@ParentRequires(BookmarksFragment.HostProtocol.class)
public final class BookmarksFragment extends PresenterFragment<Object, BookmarksView, BookmarksPresenter>
        implements BookmarksView,
        ProductGridFragment.FilterSource,
        ProductGridFragment.HostProtocol,
        ProductMapFragment.FilterSource,
        ProductMapFragment.HostProtocol {

    public static BookmarksFragment newInstance() {
        return new BookmarksFragment();
    }

    @InjectView(R.id.pager)
    protected ViewPager pager;

    @InjectView(R.id.pager_tab_strip)
    protected PagerSlidingTabStrip pagerTabStrip;

    protected ProductListingPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_listing, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pagerAdapter = ProductListingPagerAdapter.newInstanceForBookmarksMap(
                getActivity(),
                getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pagerTabStrip.setViewPager(pager);
        // Screen-view tracking: the grid position reports the favourites list, and any other
        // position reports the map.
        ViewPager.OnPageChangeListener analyticsPageChangeListener =
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (position == ProductListingPagerAdapter.POSITION_GRID) {
                            getTracker().trackScreenView("Favourites List");
                        } else {
                            getTracker().trackScreenView("Favourites Map");
                        }
                    }
                };
        // Registered on the tab strip, which takes over the pager's page-change listener once
        // setViewPager has been called.
        pagerTabStrip.setOnPageChangeListener(analyticsPageChangeListener);
        // No page-change event fires for the page shown first, so the grid's screen view is
        // reported by hand. If the pager starts on the map, nothing is tracked here.
        if (pager.getCurrentItem() == ProductListingPagerAdapter.POSITION_GRID) {
            analyticsPageChangeListener.onPageSelected(ProductListingPagerAdapter.POSITION_GRID);
        }
    }

    @Override
    public void onProductSelected(String atdwId) {
        // Finds the host with Fragments.castHost. The ParentRequires annotation declares the
        // HostProtocol it expects.
        Fragments.castHost(this, HostProtocol.class)
                .onProductSelected(atdwId);
    }

    @Override
    public Observable<ProductFilter> observeProductFilter() {
        // The filter never changes, so each page gets a single emission with the bookmarked flag
        // set to true.
        ProductFilter productFilter = new ProductFilter.Builder()
                .setIsBookmarked(Boolean.TRUE)
                .build();
        return Observable.just(productFilter);
    }

    public interface HostProtocol {

        void onProductSelected(String atdwProductId);
    }
}
