/*
 * Base presenter for lists of product summaries. Each emitted list is turned into section headers
 * for a sectioned adapter, mapped off the main thread, and delivered to the attached view. It also
 * toggles bookmarks and records analytics for them. Subclasses pass their own summary stream to
 * subscribeTo. The section mapping assumes items arrive grouped by category, because it only
 * starts a new header when the category changes from the previous item.
 */
package au.com.tq.connect.app.ui.product;

import android.util.Pair;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.app.ui.widget.SimpleSectionedRecyclerViewAdapter;
import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;

import java.util.ArrayList;
import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class AbsProductSummaryListPresenter<ViewType extends AbsProductSummaryListPresenter.View>
        extends RxPresenter<ViewType> {

    /**
     * Callbacks the presenter drives: the sectioned list, and a notice when bookmarking cannot be
     * done.
     */
    public interface View {

        void onProductList(SimpleSectionedRecyclerViewAdapter.Section[] sections,
                           List<ProductSummary> products);

        void onBookmarkingUnavailable();
    }

    static final Func1<
            List<ProductSummary>,
            Pair<
                    SimpleSectionedRecyclerViewAdapter.Section[],
                    List<ProductSummary>>> MAP_PRODUCT_LIST_TO_SECTIONS =
            new Func1<
                    List<ProductSummary>,
                    Pair<
                            SimpleSectionedRecyclerViewAdapter.Section[],
                            List<ProductSummary>>>() {
                @Override
                public Pair<SimpleSectionedRecyclerViewAdapter.Section[],
                        List<ProductSummary>> call(List<ProductSummary> products) {
                    int size = products.size();
                    ArrayList<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
                    String lastCategory = null;
                    // Boxed so that null can mean "no header added yet".
                    Integer lastCategoryStringRes = null;
                    for (int idx = 0; idx < size; idx++) {
                        ProductSummary p = products.get(idx);
                        // A header is added only where the category differs from the previous item
                        // and its string resource also differs from the last header's.
                        // Neighbouring categories that share a label therefore share one header.
                        // For example, categories A, A, B, C at indexes 0 to 3, where B and C
                        // share a resource, give headers at 0 and 2. An empty list gives an empty
                        // array.
                        if (lastCategory == null || !lastCategory.equals(p.category)) {
                            lastCategory = p.category;
                            int categoryStringRes = UiConstants.categoryToStringRes(p.category);

                            if (lastCategoryStringRes == null || !lastCategoryStringRes.equals(categoryStringRes)) {
                                lastCategoryStringRes = categoryStringRes;
                                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(
                                        idx, categoryStringRes));
                            }
                        }
                    }
                    // The list passes through unchanged, and each header's position indexes into
                    // it.
                    return new Pair<>(
                            sections.toArray(new SimpleSectionedRecyclerViewAdapter.Section[sections.size()]),
                            products);
                }
            };

    private final ConnectData connectData;

    private final AppTracker analytics;

    public AbsProductSummaryListPresenter(
            ConnectData connectData,
            AppTracker analytics) {

        this.connectData = connectData;
        this.analytics = analytics;

    }

    public void toggleBookmark(ProductSummary item) {
        // When bookmarking is unavailable, the view is told and nothing is toggled or tracked.
        if (!connectData.isBookmarkingAvailable()) {
            getView().onBookmarkingUnavailable();
        } else {
            connectData.toggleProductBookmark(item.atdwId);
            // Reads the flag as it stood before the toggle. A null or false flag means this call
            // adds the bookmark, so the event is named "Add Favourite" followed by the category.
            boolean adding = item.isBookmarked == null || !item.isBookmarked;
            String analyticsAction;
            if (adding) {
                analyticsAction = "Add Favourite " + item.category;
            } else {
                analyticsAction = "Remove Favourite " + item.category;
            }
            analytics.trackEvent("Favourite", analyticsAction, item.atdwId);
        }
    }

    protected Subscription subscribeTo(Observable<List<ProductSummary>> summaryObservable) {
        // Mapping runs on the io scheduler and results arrive on the main thread.
        // deliverLatestCache holds the latest pair and hands it to a view that attaches later. The
        // Subscription is returned so the subclass can keep or cancel it.
        return summaryObservable.map(MAP_PRODUCT_LIST_TO_SECTIONS)
                .compose(SchedulerUtils.<
                        Pair<
                                SimpleSectionedRecyclerViewAdapter.Section[],
                                List<ProductSummary>>>applyIoMainSchedulers())
                .compose(this.<
                        Pair<
                                SimpleSectionedRecyclerViewAdapter.Section[],
                                List<ProductSummary>>>deliverLatestCache())
                .subscribe(new Action1<Pair<
                        SimpleSectionedRecyclerViewAdapter.Section[],
                        List<ProductSummary>>>() {
                    @Override
                    public void call(Pair<
                            SimpleSectionedRecyclerViewAdapter.Section[],
                            List<ProductSummary>> listPair) {
                        getView().onProductList(listPair.first, listPair.second);
                    }
                });
    }
}
