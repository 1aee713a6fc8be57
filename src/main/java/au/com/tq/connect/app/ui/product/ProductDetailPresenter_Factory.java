/*
 * Dagger factory that builds a ProductDetailPresenter by passing ConnectData and AppTracker from
 * their providers to the constructor, then running the members injector on the new instance. Each
 * get call creates a new presenter. create is the static entry point that wires the three
 * dependencies.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.lib.ConnectData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductDetailPresenter_Factory implements Factory<ProductDetailPresenter> {
  private final MembersInjector<ProductDetailPresenter> membersInjector;
  private final Provider<ConnectData> connectDataProvider;
  private final Provider<AppTracker> analyticsProvider;

  public ProductDetailPresenter_Factory(
      MembersInjector<ProductDetailPresenter> membersInjector, 
      Provider<ConnectData> connectDataProvider, 
      Provider<AppTracker> analyticsProvider) {
    // These null checks run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public ProductDetailPresenter get() {
    ProductDetailPresenter instance = new ProductDetailPresenter(connectDataProvider.get(), analyticsProvider.get());
    // Members are injected after construction, so injected fields are not yet set while the
    // constructor runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductDetailPresenter> create(
      MembersInjector<ProductDetailPresenter> membersInjector, 
      Provider<ConnectData> connectDataProvider, 
      Provider<AppTracker> analyticsProvider) {  
      return new ProductDetailPresenter_Factory(membersInjector, connectDataProvider, analyticsProvider);
  }
}
