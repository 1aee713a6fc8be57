/*
 * Loads one product by its atdwProductId for a ProductDetailView and records bookmark toggles.
 * Restartable 0, registered in onCreate, reads the current id each time it starts: with no id it
 * yields an empty subscription, otherwise it queries ConnectData on IO threads and passes the
 * latest result or error to the view. loadProduct and reload restart it, and onSave and onCreate
 * carry the id across recreation.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.util.Pair;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.entity.FullProduct;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.Subscriptions;

public class ProductDetailPresenter extends RxPresenter<ProductDetailView> {
    protected final ConnectData connectData;
    protected final AppTracker analytics;
    /**
     * Null means no product has been requested, so the restartable does nothing.
     */
    protected String atdwProductId = null;

    public ProductDetailPresenter(ConnectData connectData, AppTracker analytics) {
        this.connectData = connectData;
        this.analytics = analytics;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The id is restored before registerRestartable because the restartable library can start
        // a restartable that was running before recreation as soon as it is registered.
        if (savedState != null) {
            if (savedState.containsKey("atdwProductId")) {
                atdwProductId = savedState.getString("atdwProductId");
            }
        }

        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Read when the restartable starts, not when it is registered, so a later
                // loadProduct changes what the next start queries.
                String atdwProductId = ProductDetailPresenter.this.atdwProductId;
                if (atdwProductId == null) {
                    return Subscriptions.empty();
                } else {
                    // deliverLatestCache keeps the latest result or error and delivers it to
                    // whichever view is attached, including views that attach later.
                    return connectData.findProductByAtdwId(atdwProductId)
                            .compose(SchedulerUtils.<Pair<Integer, FullProduct>>applyIoMainSchedulers())
                            .compose(ProductDetailPresenter.this.<Pair<Integer, FullProduct>>deliverLatestCache())
                            .subscribe(new Action1<Pair<Integer, FullProduct>>() {
                                @Override
                                public void call(Pair<Integer, FullProduct> productDetail) {
                                    getView().onProduct(productDetail.first, productDetail.second);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    getView().onError(throwable);
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);

        // Written only when set, matching the containsKey check in onCreate.
        if (atdwProductId != null) {
            state.putString("atdwProductId", atdwProductId);
        }
    }

    public void loadProduct(String atdwProductId) {
        // For example, loadProduct("A") twice subscribes once; a following loadProduct("B") drops
        // A's query and starts B's.
        if (this.atdwProductId == null || !atdwProductId.equals(this.atdwProductId)) {
            unsubscribeRestartable(0);
            this.atdwProductId = atdwProductId;
            subscribeRestartable(0);
        }
    }

    /**
     * Forces a fresh query for the current id; before any loadProduct it does nothing.
     */
    public void reload() {
        if (atdwProductId != null) {
            unsubscribeRestartable(0);
            subscribeRestartable(0);
        }
    }

    public void toggleBookmark(FullProduct product) {
        // When bookmarking is unavailable, the view is told and nothing is toggled or tracked.
        if (!connectData.isBookmarkingAvailable()) {
            getView().onBookmarkingUnavailable();
        } else {
            connectData.toggleProductBookmark(product.basicProduct().atdwId);

            // The direction comes from the metadata as it was before the toggle, and a null flag
            // counts as not bookmarked; for example true gives "Remove Favourite " plus the
            // category.
            boolean adding = product.metadata().isBookmarked == null || !product.metadata().isBookmarked;
            String action;
            if (adding) {
                action = "Add Favourite " + product.basicProduct().category;
            } else {
                action = "Remove Favourite " + product.basicProduct().category;
            }

            // Sends the event under "Favourite" with the action text and the product's atdwId.
            analytics.trackEvent("Favourite", action, product.basicProduct().atdwId);
        }
    }
}
