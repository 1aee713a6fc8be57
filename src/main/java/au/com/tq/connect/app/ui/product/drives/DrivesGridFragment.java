/*
 * Shows drive search results as a two-column staggered grid with section headers, driven by
 * DrivesListPresenter. While resumed, it subscribes to the host's filter stream and hands each
 * filter to the presenter. When the presenter reports a changed filter, the grid scrolls to the
 * top and a loading view shows until onProductList delivers results. Product taps go to the host
 * by atdwId, and bookmark taps go to the presenter, which may call back onBookmarkingUnavailable.
 * Views and adapters exist only between onCreateView and onDestroyView, which clears them.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.common.ErrorDialogFragment;
import au.com.tq.connect.app.ui.product.ProductSummaryAdapter;
import au.com.tq.connect.app.ui.product.ProductSummaryGridViewHolder;
import au.com.tq.connect.app.ui.widget.SimpleSectionedRecyclerViewAdapter;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.common.picasso.RecyclerViewScrollListener;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.DrivesFilter;

import butterknife.ButterKnife;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@ParentRequires(DrivesGridFragment.HostProtocol.class)
@RequiresPresenter(DrivesListPresenter.class)
public class DrivesGridFragment extends PresenterFragment<Object, DrivesListView, DrivesListPresenter> implements DrivesListView {

    protected LoadableContentLayout loadableContentLayout;

    protected RecyclerView productsGridRecyclerView;

    protected TextView noResultTextView;

    /**
     * productAdapter sits inside sectionsAdapter, which inserts the category headers; the grid is
     * given sectionsAdapter.
     */
    protected ProductSummaryAdapter productAdapter;
    protected SimpleSectionedRecyclerViewAdapter sectionsAdapter;
    /**
     * Live only between onResume and onPause.
     */
    private Subscription filterSubscription;

    public interface HostProtocol {
        Observable<DrivesFilter> observeDrivesFilter();
        void onProductSelected(String productId);
    }

    public static DrivesGridFragment newInstance() {
        DrivesGridFragment instance = new DrivesGridFragment();

        Bundle arguments = new Bundle();

        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        ButterKnife.inject(this, view);

        // Starts in the empty state with content shown, not loading, until a filter triggers a
        // search.
        noResultTextView.setText(R.string.drives_no_results);
        noResultTextView.setVisibility(View.VISIBLE);
        productsGridRecyclerView.setVisibility(View.GONE);

        loadableContentLayout.showContentView();

        productAdapter = new ProductSummaryAdapter(AppComponent.component().picasso(),
                new ProductSummaryGridViewHolder.BookmarkClickedListener() {
                    @Override
                    public void onBookmarkClicked(ProductSummary item) {
                        getPresenter().toggleBookmark(item);
                    }
                },
                new ProductSummaryGridViewHolder.ProductClickedListener() {
                    @Override
                    public void onProductClicked(ProductSummary item) {
                        HostProtocol host = Fragments.castHost(DrivesGridFragment.this, HostProtocol.class);
                        host.onProductSelected(item.atdwId);
                    }
                });

        sectionsAdapter = new SimpleSectionedRecyclerViewAdapter(inflater.getContext(), R.layout.item_product_category_header, R.id.text, productAdapter);

        // Two vertical columns; moving items between spans lets the layout close gaps left by
        // cards of uneven height.
        StaggeredGridLayoutManager gridLayout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        productsGridRecyclerView.setLayoutManager(gridLayout);
        // The listener gets the adapter's picasso tag, the same tag cancelled in onDestroyView.
        productsGridRecyclerView.addOnScrollListener(new RecyclerViewScrollListener(AppComponent.component().picasso(),
                productAdapter.picassoTag));
        productsGridRecyclerView.setAdapter(sectionsAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners are cleared and the tag's pending image loads cancelled before unbinding,
        // while productAdapter is still set.
        productsGridRecyclerView.clearOnScrollListeners();
        AppComponent.component().picasso().cancelTag(productAdapter.picassoTag);

        ButterKnife.reset(this);

        productAdapter = null;
        sectionsAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribed on each resume, so the host's stream decides what is replayed; a filter equal
        // to the presenter's current one leaves the grid as it is.
        filterSubscription = Fragments.castHost(this, HostProtocol.class).observeDrivesFilter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DrivesFilter>() {
                    @Override
                    public void call(DrivesFilter drivesFilter) {
                        // searchDrives returns true only for a new filter, so only then does the
                        // grid jump to the top and show loading.
                        if(getPresenter().searchDrives(drivesFilter)) {
                            productsGridRecyclerView.scrollToPosition(0);
                            loadableContentLayout.showLoadingView();
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();

        if(filterSubscription != null) {
            filterSubscription.unsubscribe();
            // Nulled so a second pause does nothing.
            filterSubscription = null;
        }
    }

    @Override
    public void onBookmarkingUnavailable() {
        ErrorDialogFragment.show(getChildFragmentManager(), "bookmarksDisabled", R.string.title_general_error_dialog, getString(R.string.error_bookmark_not_logged_in));
    }

    @Override
    public void onProductList(SimpleSectionedRecyclerViewAdapter.Section[] sections, List<ProductSummary> productList) {
        loadableContentLayout.showContentView();

        // With no results the grid is hidden, the adapter cleared with null and the sections
        // emptied, so old headers do not linger.
        if (productList.size() == 0) {
            noResultTextView.setVisibility(View.VISIBLE);
            productsGridRecyclerView.setVisibility(View.GONE);
            productAdapter.setProducts(null, true);
            sectionsAdapter.setSections(new SimpleSectionedRecyclerViewAdapter.Section[0]);
        } else {
            noResultTextView.setVisibility(View.GONE);
            productsGridRecyclerView.setVisibility(View.VISIBLE);
            productAdapter.setProducts(productList, true);
            sectionsAdapter.setSections(sections);
        }
    }
}
