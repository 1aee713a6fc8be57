/*
 * Loads products for the map and converts them into marker options for the view. Restartable 0
 * runs the search for the current filter, optionally keeps a random subset of up to limit
 * products, maps them to markers through ToMarkers, and switches schedulers before handing each
 * list to the view. load restarts the search only when the filter or limit changes in a way that
 * matters. The filter and limit survive saved state.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.util.Pair;

import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Predicate;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.ProductFilter;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class ProductMapPresenter extends RxPresenter<ProductMapView> {

  /**
   * Keeps a product only if it has both latitude and longitude and its category maps to a non-zero
   * pin resource. The output can therefore be shorter than the input, for example 10 products with
   * 2 lacking coordinates yield at most 8 markers.
   */
  protected static class ToMarkers implements Func1<List<ProductSummary>, List<Pair<ProductSummary, MarkerOptions>>> {
    @Override public List<Pair<ProductSummary, MarkerOptions>> call(List<ProductSummary> list) {
      int sz = list.size();
      List<Pair<ProductSummary, MarkerOptions>> output = new ArrayList<>(sz);
      for (int idx=0; idx < sz; idx++) {
        ProductSummary product = list.get(idx);
        Double longitude = product.longitude;
        Double latitude = product.latitude;
        if (longitude != null && latitude != null) {
          LatLng latLng = new LatLng(latitude, longitude);
          int pinResource = UiConstants.mapPinResourceForProductCategory(product.category);
          if (pinResource != 0) {
            MarkerOptions opts = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(pinResource));
            output.add(new Pair<>(product, opts));
          }
        }
      }
      return output;
    }
  }

  /** Constants **/
  public static final int NO_LIMIT = -1;

  /** Dependencies **/
  protected final ConnectData connectData;

  /** State **/
  // We keep a reference to the filter used to populate our data, so we can compare requested updates
  // (to ignore changes in map bounds). If this is null, no filter has been set.
  protected ProductFilter filter = null;
  // Limit to at most this many markers on the map. If this is -1, no limit.
  protected int limit = NO_LIMIT;

  /**
   * Only the ConnectData is held. Filter and limit are set later through load or restored in
   * onCreate.
   */
  public ProductMapPresenter(ConnectData connectData) {
    this.connectData = connectData;
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    if (savedState != null) {
      filter = savedState.getParcelable("filter");
      // An older saved state without "limit" falls back to NO_LIMIT.
      limit = savedState.getInt("limit", NO_LIMIT);
    }

    registerRestartable(0, new Func0<Subscription>() {
      @Override public Subscription call() {
        ProductFilter filter = ProductMapPresenter.this.filter;
        int limit = ProductMapPresenter.this.limit;
        // Returns an empty subscription until load has set a filter.
        if (filter == null) {
          return Subscriptions.empty();
        }
        Observable<List<ProductSummary>> obs;
        if (limit == NO_LIMIT) {
          obs = connectData.observeProductSearch(filter);
        } else {
          // A new RandomizeAndLimit is built on every restart, so each restart draws a fresh
          // random subset.
          obs = connectData.observeProductSearch(filter).lift(new RandomizeAndLimit(limit));
        }
        // Markers are built before the scheduler switch, and each list passes through
        // deliverLatestCache before getView().onProductList receives it.
        return obs
            .map(new ToMarkers())
            .compose(SchedulerUtils.<List<Pair<ProductSummary, MarkerOptions>>>applyIoMainSchedulers())
            .compose(ProductMapPresenter.this.<List<Pair<ProductSummary, MarkerOptions>>>deliverLatestCache())
            .subscribe(new Action1<List<Pair<ProductSummary, MarkerOptions>>>() {
              @Override public void call(List<Pair<ProductSummary, MarkerOptions>> productSummaries) {
                getView().onProductList(productSummaries);
              }
            });
      }
    });
  }

  @Override protected void onSave(Bundle state) {
    super.onSave(state);
    state.putParcelable("filter", filter);
    state.putInt("limit", limit);
  }

  /**
   * On the first list, shuffles it in place, keeps the first limit entries, and records their ids.
   * Every later list is filtered to those recorded ids, so the map keeps the same subset across
   * data updates. Example: with limit 3, a first list of 10 yields 3 random products, and a later
   * list of 12 yields only whichever of those 3 are still present.
   */
  protected static class RandomizeAndLimit implements Observable.Operator<List<ProductSummary>, List<ProductSummary>> {
    @Override
    public Subscriber<? super List<ProductSummary>> call(final Subscriber<? super List<ProductSummary>> s) {
      return new Subscriber<List<ProductSummary>>(s) {
        @Override public void onCompleted() {
          if (! s.isUnsubscribed()) s.onCompleted();
        }
        @Override public void onError(Throwable e) {
          if (! s.isUnsubscribed()) s.onError(e);
        }
        @Override public void onNext(List<ProductSummary> productSummaryList) {
          if (! s.isUnsubscribed()) {
            // State is per operator instance, and every restart creates a new instance.
            if (hasSelected) {
              Timber.d("hasSelected");
              s.onNext(Lists.filter(productSummaryList, new Predicate<ProductSummary>() {
                @Override public Boolean call(ProductSummary productSummary) {
                  String atdwId = productSummary.atdwId;
                  for (int idx=0; idx < selectedIds.length; idx++) {
                    if (atdwId.equals(selectedIds[idx])) return true;
                  }
                  return false;
                }
              }));
            } else {
              Timber.d("hasNotSelected");
              hasSelected = true;
              Collections.shuffle(productSummaryList);
              List<ProductSummary> selected;
              // subList is a view of the shuffled list. When the list has limit entries or fewer,
              // the whole list is used and fewer ids are recorded.
              if (productSummaryList.size() > limit) {
                selected = productSummaryList.subList(0, limit);
              } else {
                selected = productSummaryList;
              }
              int sz = selected.size();
              for (int idx=0; idx < sz; idx++) {
                selectedIds[idx] = selected.get(idx).atdwId;
              }
              s.onNext(selected);
            }
          }
        }
      };
    }

    /**
     * Shared by every subscriber returned from call. After the first selection, all of them filter
     * by the same ids.
     */
    private boolean hasSelected = false;

    private final int limit;
    private final String[] selectedIds;

    public RandomizeAndLimit(int limit) {
      this.limit = limit;
      // Sized to hold one id per selected product. Slots beyond the selected count stay null.
      this.selectedIds = new String[limit];
    }
  }

  /**
   * Restarts only when the filter or limit differs. When ignoreMapBoundsChangesForChangeTest is
   * set and a filter exists, filters are compared with their in-bounds value removed, and an equal
   * result returns early. That early return also skips a change to the limit alone: an equal
   * filter with limit 50 instead of 20 is ignored when the flag is true.
   */
  public void load(ProductFilter filter, boolean ignoreMapBoundsChangesForChangeTest, int limit) {
    if (! filter.equals(this.filter) || limit != this.limit) {
      if (ignoreMapBoundsChangesForChangeTest && this.filter != null) {
        ProductFilter newFilterWithoutBounds = filter.builder().setInBounds(null).build();
        ProductFilter thisFilterWithoutBounds = this.filter.builder().setInBounds(null).build();
        if (newFilterWithoutBounds.equals(thisFilterWithoutBounds)) {
          return;
        }
      }
      unsubscribeRestartable(0);
      this.filter = filter;
      this.limit = limit;
      subscribeRestartable(0);
    }
  }

  /**
   * Resubscribes restartable 0 with the current filter and limit, without comparing or replacing
   * them.
   */
  public void reload() {
    subscribeRestartable(0);
  }
}
