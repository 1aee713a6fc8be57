/*
 * Produces ProductMapPresenter objects on request: each get() asks the ConnectData provider for a
 * value, passes it to the presenter's constructor, then runs the members injector on the new
 * instance, so constructor injection always comes before field injection.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.lib.ConnectData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductMapPresenter_Factory implements Factory<ProductMapPresenter> {
  private final MembersInjector<ProductMapPresenter> membersInjector;
  private final Provider<ConnectData> connectDataProvider;

  public ProductMapPresenter_Factory(MembersInjector<ProductMapPresenter> membersInjector,
      Provider<ConnectData> connectDataProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
  }

  @Override
  public ProductMapPresenter get() {  
    ProductMapPresenter instance = new ProductMapPresenter(connectDataProvider.get());
    // Runs after construction, so injected fields are still unset while the constructor executes.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductMapPresenter> create(
      MembersInjector<ProductMapPresenter> membersInjector,
      Provider<ConnectData> connectDataProvider) {    
    return new ProductMapPresenter_Factory(membersInjector, connectDataProvider);
  }
}
