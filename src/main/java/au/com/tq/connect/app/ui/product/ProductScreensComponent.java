/*
 * Per-activity Dagger component combining the base activity component with each listed fragment's
 * Injector interface, so one instance per activity can inject every one of those product screens.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.app.base.BaseActivityComponent;
import au.com.tq.connect.app.ui.product.drives.DrivesFilterFragment;
import au.com.tq.connect.app.ui.share.ShareProductFragment;
import au.com.tq.connect.common.dagger.scope.PerActivity;

@PerActivity
public interface ProductScreensComponent extends BaseActivityComponent,
    FilterFragment.Injector,
    ProductDetailFragment.Injector,
    ProductMapFragment.Injector,
    RegionInformationCentresFragment.Injector,
    DrivesFilterFragment.Injector,
    ShareProductFragment.Injector
{
}
