/*
 * View contract for ProductListPresenter. It adds nothing to the base summary-list view.
 */
package au.com.tq.connect.app.ui.product;

public interface ProductListView
    extends AbsProductSummaryListPresenter.View {
}
