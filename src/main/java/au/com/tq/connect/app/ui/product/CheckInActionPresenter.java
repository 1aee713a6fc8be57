/*
 * Keeps the attached view told whether the current product supports a Facebook check-in.
 * checkProduct records the product id and restarts restartable 0. That subscription reacts to
 * change events for the id, starting with one synthetic event, reads the check-in data on an io
 * thread and hands the result to the view on the main thread through deliverLatestCache. The id is
 * saved in onSave and restored in onCreate.
 */
package au.com.tq.connect.app.ui.product;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import au.com.tq.connect.common.android.reactivex.EventStream;
import au.com.tq.connect.lib.SocialActions;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductLinksAccessor;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.db.entity.ProductLink;
import au.com.tq.connect.lib.event.ProductChangeEvent;

import com.facebook.Session;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * Decides whether a product can be checked in to on Facebook: it needs the product's Facebook page
 * link and an open Facebook session to learn the page id with. Checked again whenever the product
 * changes (for example when its full record, with the links, arrives).
 */
public class CheckInActionPresenter extends RxPresenter<CheckInCheckFragment> {

    /**
     * What a check-in needs: the Facebook page to check in to, and the product it stands for.
     */
    public static final class CheckInData {
        public final String pageId;
        public final String pageName;
        public final String atdwProductId;

        public CheckInData(String pageId, String pageName, String atdwProductId) {
            this.pageId = pageId;
            this.pageName = pageName;
            this.atdwProductId = atdwProductId;
        }
    }

    protected final EventStream eventStream;
    protected final ProductLinksAccessor productLinksAccessor;
    protected final ProductAccessor productAccessor;
    protected final Context context;

    /**
     * Null until checkProduct or a restored state sets it; while it is null, the restartable
     * subscribes to nothing.
     */
    protected String atdwProductId = null;

    public CheckInActionPresenter(EventStream eventStream,
                                  ProductLinksAccessor productLinksAccessor,
                                  ProductAccessor productAccessor,
                                  Context context) {
        this.eventStream = eventStream;
        this.productLinksAccessor = productLinksAccessor;
        this.productAccessor = productAccessor;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        if (savedState != null) {
            // Restored before the restartable is registered; the restartable reads this field only
            // when it runs.
            atdwProductId = savedState.getString("atdwProductId");
        }

        // Id 0 is the same one that checkProduct unsubscribes and resubscribes.
        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Read once per subscription, so every event and every read in this run uses the
                // same id.
                final String atdwId = CheckInActionPresenter.this.atdwProductId;
                if (atdwId == null) {
                    return Subscriptions.empty();
                }
                // Only change events that pass the filter built for atdwId get through. The
                // synthetic starting event makes the first check run at once instead of waiting
                // for a change.
                return eventStream.of(ProductChangeEvent.class)
                        .filter(ProductChangeEvent.filter(atdwId))
                        .startWith(new ProductChangeEvent(atdwId))
                        .observeOn(Schedulers.io())
                        .map(new Func1<ProductChangeEvent, CheckInData>() {
                            @Override
                            public CheckInData call(ProductChangeEvent productChangeEvent) {
                                // Runs on an io thread because readCheckInData blocks.
                                return readCheckInData(atdwId);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(CheckInActionPresenter.this.<CheckInData>deliverLatestCache())
                        .subscribe(new Action1<CheckInData>() {
                            @Override
                            public void call(CheckInData data) {
                                // A null result means unavailable. For example, a product with no
                                // Facebook link gives (false, null).
                                getView().onCheckInAvailabilityChanged(data != null, data);
                            }
                        });
            }
        });
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        // Nothing is stored when no product is set, so a restore leaves the field null.
        if (atdwProductId != null) {
            state.putString("atdwProductId", atdwProductId);
        }
    }

    /**
     * Starts checking the product; the same id again leaves the running check alone.
     */
    public void checkProduct(String atdwProductId) {
        // For example, with "A" set, checkProduct("A") does nothing and checkProduct("B") restarts
        // the check for B. checkProduct(null) clears the id, so the restarted subscription is
        // empty.
        if (this.atdwProductId == null || !this.atdwProductId.equals(atdwProductId)) {
            // Stops the old product's subscription before the id changes.
            unsubscribeRestartable(0);
            this.atdwProductId = atdwProductId;
            subscribeRestartable(0);
        }
    }

    /**
     * Blocks on the database and, for a page given by name, on Facebook: run off the main thread.
     * Returns null when check-in is not available.
     */
    protected CheckInData readCheckInData(String atdwId) {
        ProductLink link = productLinksAccessor
                .readLinkTypeForAtdwProductId(atdwId, ProductLink.TYPE_FACEBOOK)
                .toBlocking().first();
        // No Facebook link, or a link with an empty URL, means no check-in.
        if (link == null || TextUtils.isEmpty(link.url)) {
            return null;
        }

        // Falls back to a session reopened from cache with the presenter's context.
        Session session = Session.getActiveSession();
        if (session == null) {
            session = Session.openActiveSessionFromCache(context);
        }
        if (session == null || !session.isOpened()) {
            Timber.d("No open Facebook session, check-in unavailable for %s.", atdwId);
            return null;
        }

        String pageId;
        try {
            // Only RuntimeException is caught; such a failure makes check-in unavailable instead
            // of ending the subscription with an error.
            pageId = SocialActions.determineFacebookPageId(link.url, session);
        } catch (RuntimeException e) {
            Timber.w(e, "Could not determine the Facebook page id of %s.", link.url);
            return null;
        }

        // pageName is null when the product record is not found, but the check-in is still
        // offered.
        Product product = productAccessor.readSingle(atdwId);
        return new CheckInData(pageId, product != null ? product.name : null, atdwId);
    }
}
