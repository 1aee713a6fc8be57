/*
 * Shows product summaries in a two-column staggered grid, optionally grouped under category
 * headers, and lets the user bookmark or open them. The filter comes either from a static query
 * stored in the arguments or from the host, through a FilterSource chosen in onCreate. Between
 * onResume and onPause each emitted filter goes to the presenter's searchProducts. The presenter
 * answers through onProductList, which swaps between the grid and the no-results text. Product
 * taps are passed to a host implementing HostProtocol, and bookmark taps go back to the presenter.
 */
package au.com.tq.connect.app.ui.product;

import android.content.Context;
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
import au.com.tq.connect.app.ui.widget.SimpleSectionedRecyclerViewAdapter;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.common.picasso.RecyclerViewScrollListener;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.ProductFilter;

import butterknife.ButterKnife;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@ParentRequires(ProductGridFragment.HostProtocol.class)
@RequiresPresenter(ProductListPresenter.class)
public final class ProductGridFragment extends PresenterFragment<Object, ProductListView, ProductListPresenter>
    implements ProductListView {

  /**
   * Supplies the filters to search with, either from the fragment's arguments or from a host that
   * implements this interface.
   */
  public interface FilterSource {
    Observable<ProductFilter> observeProductFilter();
  }

  /**
   * Cast from the host at click time, so the host must still implement it when a product is
   * tapped.
   */
  public interface HostProtocol {
    void onProductSelected(String productId);
  }

  // Views are injected by ProductGridFragment$$ViewInjector
  protected LoadableContentLayout loadableContentLayout;
  protected RecyclerView productsGridRecyclerView;
  protected TextView noResultTextView;

  /**
   * Created in onCreateView and set to null in onDestroyView, so it is only usable while the view
   * exists.
   */
  protected ProductSummaryAdapter productAdapter;
  protected SimpleSectionedRecyclerViewAdapter sectionsAdapter;

  /**
   * Set in onCreate: StaticArgumentFilterSource when the arguments contain "staticQueryFilter",
   * otherwise ParentFilterSource.
   */
  protected FilterSource filterSource;

  /**
   * Held only from onResume to onPause, so filters are not handled while the fragment is paused.
   */
  protected Subscription filterSubscription;

  /**
   * Uses the generic no-results message and shows category sections.
   */
  public static ProductGridFragment newInstance() {
    return newInstance(R.string.search_no_results, true);
  }

  public static ProductGridFragment newInstance(int noResultsStringRes, boolean displaySections) {
    ProductGridFragment instance = new ProductGridFragment();
    Bundle args = new Bundle();
    args.putInt("noResultsStringResId", noResultsStringRes);
    args.putBoolean("displaySections", displaySections);
    instance.setArguments(args);
    return instance;
  }

  /**
   * Adds to the Bundle built by newInstance. The mere presence of the "staticQueryFilter" key
   * switches the fragment to the static filter source, even if the value is null.
   */
  public static ProductGridFragment newInstanceForStaticQuery(String title, ProductFilter query, boolean displaySections) {
    ProductGridFragment instance = newInstance(R.string.search_no_results, displaySections);
    instance.getArguments().putParcelable("staticQueryFilter", query);
    instance.getArguments().putString("staticQueryTitle", title);
    return instance;
  }

  /**
   * Returns an empty string when the fragment was not built with newInstanceForStaticQuery.
   */
  public String getStaticQueryTitle() { return getArguments().getString("staticQueryTitle", ""); }

  private class StaticArgumentFilterSource implements FilterSource {
    @Override public Observable<ProductFilter> observeProductFilter() {
      ProductFilter query = getArguments().getParcelable("staticQueryFilter");
      // The key can exist with a null value, for example newInstanceForStaticQuery(title, null,
      // true). The error then surfaces in onResume, not at construction.
      if (query == null) {
        throw new IllegalArgumentException("Static query filter cannot be null");
      }
      // Emits the single filter and completes, so each resume triggers at most one search, and it
      // only restarts when the filter differs.
      return Observable.just(query);
    }
  }

  private class ParentFilterSource implements FilterSource {
    @Override public Observable<ProductFilter> observeProductFilter() {
      // Looks the host up on every call, so it always reads from whatever host is attached at that
      // moment.
      return Fragments.castHost(ProductGridFragment.this, FilterSource.class).observeProductFilter();
    }
  }

  @Override  public void onAttach(Context context) {
    super.onAttach(context);
    Fragments.assertForAnnotations(this);
    // The host is required to supply filters only when no static query was given.
    if (!getArguments().containsKey("staticQueryFilter")) {
      Fragments.assertHostImplements(this, FilterSource.class);
    }
  }

  @Override  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments().containsKey("staticQueryFilter")) {
      filterSource = new StaticArgumentFilterSource();
    } else {
      filterSource = new ParentFilterSource();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_product_list, container, false);
    ButterKnife.inject(this, rootView);

    // Until the first result arrives, the no-results text is shown and the grid is hidden, with
    // the content view (not the loading view) visible.
    noResultTextView.setText(getArguments().getInt("noResultsStringResId"));
    noResultTextView.setVisibility(View.VISIBLE);
    productsGridRecyclerView.setVisibility(View.GONE);
    loadableContentLayout.showContentView();

    productAdapter =
        new ProductSummaryAdapter(AppComponent.component().picasso(), new ProductSummaryGridViewHolder.BookmarkClickedListener() {
          @Override public void onBookmarkClicked(ProductSummary item) {
            getPresenter().toggleBookmark(item);
          }
        }, new ProductSummaryGridViewHolder.ProductClickedListener() {
          @Override public void onProductClicked(ProductSummary item) {
            HostProtocol host = Fragments.castHost(ProductGridFragment.this, HostProtocol.class);
            host.onProductSelected(item.atdwId);
          }
        });

    // Wraps productAdapter and adds header rows from R.layout.item_product_category_header, using
    // R.id.text for the title.
    sectionsAdapter = new SimpleSectionedRecyclerViewAdapter(inflater.getContext(), R.layout.item_product_category_header, R.id.text, productAdapter);

    StaggeredGridLayoutManager gridLayout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    // Lets items move between the two columns to close gaps left by items of uneven height.
    gridLayout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
    productsGridRecyclerView.setLayoutManager(gridLayout);

    productsGridRecyclerView.addOnScrollListener(
        new RecyclerViewScrollListener(AppComponent.component().picasso(), productAdapter.picassoTag)
    );

    // Defaults to showing sections when the key is missing. Without sections, the categories
    // passed to onProductList still go to sectionsAdapter but are never displayed.
    if (getArguments().getBoolean("displaySections", true)) {
      productsGridRecyclerView.setAdapter(sectionsAdapter);
    } else {
      productsGridRecyclerView.setAdapter(productAdapter);
    }

    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The Picasso tag is read from productAdapter before productAdapter is set to null. Reversing
    // these steps would throw.
    productsGridRecyclerView.clearOnScrollListeners();
    AppComponent.component().picasso().cancelTag(productAdapter.picassoTag);
    ButterKnife.reset(this);
    productAdapter = null;
    sectionsAdapter = null;
  }

  @Override public void onResume() {
    super.onResume();

    // searchProducts returns false when the filter equals the current one, so a repeated emission
    // keeps the current list and scroll position. Only a real change scrolls to the top and shows
    // the loading view.
    filterSubscription = filterSource.observeProductFilter()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ProductFilter>() {
          @Override public void call(ProductFilter filter) {
            boolean changed = getPresenter().searchProducts(filter);
            if (changed) {
              productsGridRecyclerView.scrollToPosition(0);
              loadableContentLayout.showLoadingView();
            }
          }
        });
  }

  @Override public void onPause() {
    super.onPause();

    // Null check covers a pause without a matching resume subscription, and clearing the field
    // makes a second onPause a no-op.
    if (filterSubscription != null) {
      filterSubscription.unsubscribe();
      filterSubscription = null;
    }
  }

  @Override public void onBookmarkingUnavailable() {
    ErrorDialogFragment.show(getChildFragmentManager(), "bookmarksDisabled",
        R.string.title_general_error_dialog, getString(R.string.error_bookmark_not_logged_in));
  }

  @Override
  public void onProductList(SimpleSectionedRecyclerViewAdapter.Section[] categories, List<ProductSummary> products) {
    loadableContentLayout.showContentView();

    // An empty list clears both adapters, including the category headers, so no stale rows remain
    // behind the hidden grid.
    if (products.size() == 0) {
      noResultTextView.setText(getArguments().getInt("noResultsStringResId"));
      noResultTextView.setVisibility(View.VISIBLE);
      productsGridRecyclerView.setVisibility(View.GONE);
      productAdapter.setProducts(null, false);
      sectionsAdapter.setSections(new SimpleSectionedRecyclerViewAdapter.Section[0]);
    } else {
      noResultTextView.setVisibility(View.GONE);
      productsGridRecyclerView.setVisibility(View.VISIBLE);
      productAdapter.setProducts(products, false);
      sectionsAdapter.setSections(categories);
    }
  }
}
