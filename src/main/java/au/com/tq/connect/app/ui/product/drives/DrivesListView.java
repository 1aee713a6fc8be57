/*
 * View type for the drives screen, adding nothing to the base list view contract.
 */
package au.com.tq.connect.app.ui.product.drives;

import au.com.tq.connect.app.ui.product.AbsProductSummaryListPresenter;

public interface DrivesListView extends AbsProductSummaryListPresenter.View {
}
