/*
 * Shows one region's details: an image carousel, a title, two description texts, a map image and
 * two grids of featured products, plus top and bottom copies of three action buttons that open a
 * category search. On first activity creation it adds a child region-select fragment seeded from
 * the arguments and subscribes to its selections, asking the presenter to load each newly chosen
 * region. The presenter answers through onRegion with the region and its two product lists.
 * Product taps and searches go out through the host's HostProtocol. The last region shown survives
 * state saves, so scroll and carousel reset only when the region really changes.
 */
package au.com.tq.connect.app.ui.region;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.app.ui.common.ErrorDialogFragment;
import au.com.tq.connect.app.ui.product.ProductBasicSummaryAdapter;
import au.com.tq.connect.app.ui.product.ProductSummaryGridViewHolder;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.widget.BindableAdapter;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.Region;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import nucleus.factory.RequiresPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@RequiresPresenter(RegionDetailPresenter.class)
public final class RegionDetailFragment extends PresenterFragment<RegionDetailFragment.Injector,
        RegionDetailView, RegionDetailPresenter> implements RegionDetailView {

    public interface Injector {
        void inject(RegionDetailFragment fragment);
    }

    /**
     * Must be implemented by the fragment's host; it is looked up through Fragments.castHost at
     * click time, not held, for product taps and for category searches.
     */
    public interface HostProtocol {
        void onProductSelected(String productId);
        void onSearchSelected(List<String> categories);
    }

    @InjectView(R.id.loadable_content_layout) LoadableContentLayout loadableContentLayout;
    @InjectView(R.id.viewpager) RegionCarouselView imageCarousel;
    @InjectView(R.id.text_title) TextView textTitle;
    @InjectView(R.id.layout_actions_top) LinearLayout layoutTopActions;
    @InjectView(R.id.layout_actions_bottom) LinearLayout layoutBottomActions;
    @InjectView(R.id.text_description_start) TextView textDescriptionStart;
    @InjectView(R.id.text_description_end) TextView textDescriptionEnd;
    @InjectView(R.id.image_region_map) ImageView imageRegionMap;
    @InjectView(R.id.scrollview) ScrollView scrollView;

    @InjectView(R.id.layout_products_group1) FrameLayout layoutProductsGroup1;
    /**
     * The two column containers of the first product group, built in onCreateView; bindGridLayout
     * deals products across them in list order.
     */
    protected List<ViewGroup> productColumnsGroup1;

    @InjectView(R.id.layout_products_group2)FrameLayout layoutProductsGroup2;
    protected List<ViewGroup> productColumnsGroup2;

    /**
     * Each action exists twice, in the top and in the bottom action layout, found by the same ids
     * within each parent; both copies of an action share one listener.
     */
    protected Button buttonThingsToSeeDoTop;
    protected Button buttonThingsToSeeDoBottom;
    protected Button buttonEventsTop;
    protected Button buttonEventsBottom;
    protected Button buttonDrivesTop;
    protected Button buttonDrivesBottom;

    /**
     * Kept from onActivityCreated until onDestroy, so selections stop arriving when the fragment
     * itself is destroyed rather than when only its view is.
     */
    private Subscription regionSelectionSubscription;
    private RegionSelectFragment regionSelectFragment;

    /**
     * atdwRegionName of the region last passed to onRegion; saved and restored so a rebuilt
     * fragment receiving the same region does not reset the carousel and scroll position.
     */
    private String lastShownRegion = null;

    @Inject
    Picasso picasso;

    /**
     * Create a region detail fragment for a Region identified by its Atdw Region Name
     * @param region the region Atdw Region Name
     * @return a new fragment
     */
    public static RegionDetailFragment newInstance(String region) {
        return newInstance(region, false);
    }

    /**
     * Create a region detail fragment for a Region identified either by its Atdw Region Name
     * or by its url name
     * @param region the name used to identify a Region
     * @param isUrlRegion whether the name is a url name
     * @return a new fragment
     */
    public static RegionDetailFragment newInstance(String region,
                                                   boolean isUrlRegion) {
        Bundle arguments = new Bundle();
        // Only one of the two keys is set; setupRegionSelectFragment checks "region" first and
        // falls back to "urlRegion".
        arguments.putString(isUrlRegion ? "urlRegion" : "region", region);

        RegionDetailFragment instance = new RegionDetailFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_detail, container, false);
        // Must run before the lookups below, which search inside the injected group and action
        // layouts.
        ButterKnife.inject(this, view);

        productColumnsGroup1 = new ArrayList<>();
        // Both groups use the same column ids, so each lookup is scoped to its own group layout;
        // the add order makes layout_col_0 column index 0 for bindGridLayout.
        productColumnsGroup1.add((ViewGroup)ButterKnife.findById(layoutProductsGroup1, R.id.layout_col_0));
        productColumnsGroup1.add((ViewGroup)ButterKnife.findById(layoutProductsGroup1, R.id.layout_col_1));

        productColumnsGroup2 = new ArrayList<>();
        productColumnsGroup2.add((ViewGroup)ButterKnife.findById(layoutProductsGroup2, R.id.layout_col_0));
        productColumnsGroup2.add((ViewGroup)ButterKnife.findById(layoutProductsGroup2, R.id.layout_col_1));

        buttonThingsToSeeDoTop = ButterKnife.findById(layoutTopActions,
                R.id.button_things_see_do);

        buttonThingsToSeeDoBottom = ButterKnife.findById(layoutBottomActions,
                R.id.button_things_see_do);

        buttonEventsTop = ButterKnife.findById(layoutTopActions,
                R.id.button_events);

        buttonEventsBottom = ButterKnife.findById(layoutBottomActions,
                R.id.button_events);

        buttonDrivesTop = ButterKnife.findById(layoutTopActions,
                R.id.button_drives);

        buttonDrivesBottom = ButterKnife.findById(layoutBottomActions,
                R.id.button_drives);

        imageCarousel.showPageCountText(false);

        // The things-to-see-and-do pair searches two categories at once, ATTRACTION and TOUR;
        // events and drives search one each.
        View.OnClickListener seeAndDoListener = getActionClickListener(
                Arrays.asList("ATTRACTION", "TOUR"));
        View.OnClickListener eventsListener = getActionClickListener(Collections.singletonList("EVENT"));
        View.OnClickListener drivesListener = getActionClickListener(Collections.singletonList("JOURNEY"));

        buttonThingsToSeeDoTop.setOnClickListener(seeAndDoListener);
        buttonThingsToSeeDoBottom.setOnClickListener(seeAndDoListener);

        buttonEventsTop.setOnClickListener(eventsListener);
        buttonEventsBottom.setOnClickListener(eventsListener);

        buttonDrivesTop.setOnClickListener(drivesListener);
        buttonDrivesBottom.setOnClickListener(drivesListener);

        // The view starts in the loading state; onRegion switches it to content once the presenter
        // delivers data.
        loadableContentLayout.showLoadingView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views; the column lists and buttons are rebuilt from the new layout
        // on the next onCreateView.
        ButterKnife.reset(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the region last displayed, so onRegion can tell a repeat delivery of the
            // same region from a change.
            lastShownRegion = savedInstanceState.getString("lastShownRegion", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lastShownRegion", lastShownRegion);
    }

    @Override
    protected void injectSelf() {
        component().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTracker().trackScreenView("Region Detail");

        // hasInitialized is a base-class flag; the child fragment setup and the subscription only
        // happen while it is false.
        if (!hasInitialized) {
            setupRegionSelectFragment();
            // Selections are observed on the main thread because the callback touches views.
            // loadRegion returns true only for a name different from the one already loaded, so
            // only then does the loading view come back.
            regionSelectionSubscription = regionSelectFragment.getRegionSelectionObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Region>() {
                        @Override
                        public void call(Region region) {
                            // Load selected region
                            if (getPresenter().loadRegion(region.atdwRegionName())) {
                                loadableContentLayout.showLoadingView();
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host activity must implement ActionBarController.Provider; otherwise this cast
        // throws ClassCastException.
        ActionBarController ctrl =
                ((ActionBarController.Provider) getActivity()).getActionBarController();
        ctrl.setTitle(getString(R.string.nav_item_explore));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (regionSelectionSubscription != null) {
            regionSelectionSubscription.unsubscribe();
            regionSelectionSubscription = null;
        }
    }

    private void setupRegionSelectFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Reuses a child fragment already in the frame, as after recreation, and only builds a new
        // one when none is found. The transaction is committed either way and stays empty in the
        // reuse case.
        regionSelectFragment = (RegionSelectFragment)fm.findFragmentById(R.id.region_select_frame);
        if (regionSelectFragment == null) {
            // A non-empty "region" argument wins; the url form calls the overload with true for
            // the url flag and an extra false.
            if (!TextUtils.isEmpty(getArguments().getString("region"))) {
                regionSelectFragment = RegionSelectFragment.newInstanceForRegion(
                        getArguments().getString("region"), false);
            } else if (!TextUtils.isEmpty(getArguments().getString("urlRegion"))) {
                regionSelectFragment = RegionSelectFragment.newInstanceForRegion(
                        getArguments().getString("urlRegion"), true, false);
            }

            ft.add(R.id.region_select_frame, regionSelectFragment);
        }

        ft.commit();
    }

    /**
     * Called by the presenter with the region and a pair of featured-product lists: first fills
     * group 1, second fills group 2.
     */
    @Override
    public void onRegion(Region region,
                         Pair<List<ProductSummary>, List<ProductSummary>> productSummaryLists) {

        loadableContentLayout.showContentView();

        // Only a different region, or the first one, resets the carousel to page 0 and scrolls to
        // the top. A later delivery for the same region keeps the user's position.
        if (lastShownRegion == null || !lastShownRegion.equals(region.atdwRegionName())) {
            imageCarousel.setCurrentItem(0);
            scrollView.scrollTo(0, 0);
            lastShownRegion = region.atdwRegionName();
        }


        RegionCarouselView.ImageAdapter carouselAdapter =
                imageCarousel.getAdapter();
        // Carousel images are chosen from UiConstants by the region's Atdw name, not taken from
        // the region object.
        carouselAdapter.setImages(UiConstants.regionImagesForAtdwRegionName(
                region.atdwRegionName()));

        textTitle.setText(region.displayName());
        // From API 23 the theme-aware getColor overload is used; older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textTitle.setBackgroundColor(getResources().getColor(R.color.background_widget1,
                    getActivity().getTheme()));
        } else {
            textTitle.setBackgroundColor(getResources().getColor(R.color.background_widget1));
        }

        textDescriptionStart.setText(region.exploreDescriptionStart());
        textDescriptionEnd.setText(region.exploreDescriptionEnd());

        // The map is a drawable picked by region name and loaded into the image view through
        // Picasso.
        picasso.load(UiConstants.mapImageDrawableForAtdwRegionName(region.atdwRegionName()))
                .into(imageRegionMap);

        setupFeaturedProducts(layoutProductsGroup1, productColumnsGroup1,
                productSummaryLists.first);

        setupFeaturedProducts(layoutProductsGroup2, productColumnsGroup2,
                productSummaryLists.second);
    }

    /**
     * Each click logs an "Explore"/"Filter" event labelled "<region argument> - <joined
     * categories>", then passes the same list to the host's onSearchSelected. When the fragment
     * was built from a url name, the "region" argument is absent and String.format prints null in
     * its place.
     */
    private View.OnClickListener getActionClickListener(final List<String> categories) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics
                getTracker().trackEvent("Explore", "Filter",
                        String.format("%s - %s",
                                getArguments().getString("region"),
                                Strings.concat(",", categories)));

                HostProtocol host = Fragments.castHost(RegionDetailFragment.this,
                        HostProtocol.class);
                host.onSearchSelected(categories);
            }
        };
    }

    /**
     * Deals itemCount fresh views round-robin across the columns. With two columns and five
     * products, indices 0, 2 and 4 land in column 0 and indices 1 and 3 in column 1. Columns are
     * emptied first, so rebinding replaces rather than appends.
     */
    private void bindGridLayout(List<ViewGroup> gridLayout,
                                BindableAdapter.ListBindableAdapter adapter, int itemCount) {
        int colViewSz = gridLayout.size();

        for (int idx = 0; idx < colViewSz; idx++) {
            gridLayout.get(idx).removeAllViews();
        }

        int productIdx = 0;
        int nextColumnIdx = 0;
        while (productIdx < itemCount) {

            ViewGroup column = gridLayout.get(nextColumnIdx);
            // A null convertView makes the adapter build a new view every time; nothing is
            // recycled between binds.
            View view = adapter.getView(productIdx++, null, column);
            // Item views share the same child ids, so they are kept out of the parent's saved
            // state, where their id-keyed entries would collide.
            view.setSaveFromParentEnabled(false);
            column.addView(view);

            // Wraps back to the first column after the last one.
            if (++nextColumnIdx >= colViewSz) {
                nextColumnIdx = 0;
            }
        }
    }

    @Override
    public void onBookmarkingUnavailable() {
        // Uses the child fragment manager with the tag "bookmarksDisabled" for the dialog.
        ErrorDialogFragment.show(getChildFragmentManager(), "bookmarksDisabled",
                R.string.title_general_error_dialog,
                getString(R.string.error_bookmark_not_logged_in));
    }

    /**
     * An empty list hides the whole group with GONE. Otherwise a new adapter is built whose
     * bookmark taps go to the presenter and whose product taps send atdwId to the host, and every
     * product is laid into the columns.
     */
    private void setupFeaturedProducts(FrameLayout parentLayout, List<ViewGroup> columnLayout,
                                       List<ProductSummary> productSummaries) {
        if (productSummaries.size() > 0) {
            parentLayout.setVisibility(View.VISIBLE);

            ProductBasicSummaryAdapter adapter =
                    new ProductBasicSummaryAdapter(
                            getView().getContext(),
                            AppComponent.component().picasso(),
                            new ProductSummaryGridViewHolder.BookmarkClickedListener() {
                                @Override
                                public void onBookmarkClicked(ProductSummary item) {
                                    getPresenter().toggleBookmark(item);
                                }
                            },
                            new ProductSummaryGridViewHolder.ProductClickedListener() {
                                @Override
                                public void onProductClicked(ProductSummary item) {
                                    HostProtocol host = Fragments.castHost(RegionDetailFragment.this,
                                            HostProtocol.class);
                                    host.onProductSelected(item.atdwId);
                                }
                            });

            adapter.setProducts(productSummaries);
            bindGridLayout(columnLayout, adapter, productSummaries.size());
        } else {
            parentLayout.setVisibility(View.GONE);
        }
    }
}
