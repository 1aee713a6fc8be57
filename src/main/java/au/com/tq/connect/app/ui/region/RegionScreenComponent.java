package au.com.tq.connect.app.ui.region;

import au.com.tq.connect.app.ui.product.ProductScreensComponent;
import au.com.tq.connect.common.dagger.scope.PerActivity;

/**
 * Component of the explore screen: a product screen whose content also holds the region detail.
 */
@PerActivity
public interface RegionScreenComponent extends ProductScreensComponent, RegionDetailFragment.Injector {
}
