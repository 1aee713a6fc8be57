/*
 * Builds a new ProductListPresenter on every get, passing in the current values of the ConnectData
 * and AppTracker providers. The members injector then runs on each instance before it is returned.
 * The null checks use assert, so they only run when assertions are enabled.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.lib.ConnectData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductListPresenter_Factory
    implements Factory<ProductListPresenter> {
  private final MembersInjector<ProductListPresenter> membersInjector;

  private final Provider<ConnectData> connectDataProvider;

  private final Provider<AppTracker> analyticsProvider;

  public ProductListPresenter_Factory(
      MembersInjector<ProductListPresenter> membersInjector,
      Provider<ConnectData> connectDataProvider,
      Provider<AppTracker> analyticsProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public ProductListPresenter get() {
    ProductListPresenter instance =
        new ProductListPresenter(connectDataProvider.get(),
            analyticsProvider.get());
    // Runs after the constructor, so injected fields are set only once the constructor's
    // dependencies are already in place.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductListPresenter> create(
      MembersInjector<ProductListPresenter> membersInjector,
      Provider<ConnectData> connectDataProvider,
      Provider<AppTracker> analyticsProvider) {
    return new ProductListPresenter_Factory(
        membersInjector, connectDataProvider, analyticsProvider);
  }
}
