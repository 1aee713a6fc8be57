/*
 * Supplies ProductInternetAccessor instances to Dagger's graph. get() builds one per call from the
 * helper returned by dbOpenHelperProvider, passes it through the members injector and returns it.
 * The static create method pairs the two collaborators into a factory.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductInternetAccessor_Factory implements Factory<ProductInternetAccessor> {
  private final MembersInjector<ProductInternetAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public ProductInternetAccessor_Factory(MembersInjector<ProductInternetAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public ProductInternetAccessor get() {  
    // The provider is queried on every call, so whether accessors share one helper depends on how
    // that provider is bound.
    ProductInternetAccessor instance = new ProductInternetAccessor(dbOpenHelperProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductInternetAccessor> create(MembersInjector<ProductInternetAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    return new ProductInternetAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
