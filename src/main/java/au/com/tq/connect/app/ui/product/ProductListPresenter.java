/*
 * Runs the product search behind the grid view and keeps the current filter across saved state.
 * Restartable 0 subscribes to the search for the current filter through the base class's
 * subscribeTo. searchProducts replaces the filter and restarts that subscription only when the
 * filter changes.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.entity.ProductFilter;

import rx.Subscription;
import rx.functions.Func0;
import rx.subscriptions.Subscriptions;

public class ProductListPresenter extends AbsProductSummaryListPresenter<ProductListView> {

  protected final ConnectData connectData;

  // The filter of the current search; null until a search has been requested
  protected ProductFilter filter = null;

  public ProductListPresenter(ConnectData connectData, AppTracker analytics) {
    super(connectData, analytics);
    this.connectData = connectData;
  }

  @Override protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    if (savedState != null) {
      this.filter = savedState.getParcelable("filter");
    }

    // With no filter yet, for example when restoring before any search, the restartable returns an
    // empty subscription and does nothing.
    registerRestartable(0, new Func0<Subscription>() {
      @Override public Subscription call() {
        ProductFilter filter = ProductListPresenter.this.filter;
        if (filter == null) {
          return Subscriptions.empty();
        }
        return subscribeTo(connectData.observeProductSearch(filter));
      }
    });
  }

  @Override protected void onSave(Bundle state) {
    super.onSave(state);
    state.putParcelable("filter", this.filter);
  }

  // Restarts the search only when the filter differs from the current one; returns whether it did
  public boolean searchProducts(ProductFilter filterWithInBounds) {
    // On the first call this.filter is null, so any non-null filter counts as changed and returns
    // true. An equal filter returns false and keeps the running search.
    if (! filterWithInBounds.equals(this.filter)) {
      unsubscribeRestartable(0);
      this.filter = filterWithInBounds;
      subscribeRestartable(0);
      return true;
    }
    return false;
  }
}
