/*
 * Produces ProductMediaAccessor instances on demand for Dagger. Every get() constructs a new
 * accessor with the ConnectDbOpenHelper the provider returns, then applies member injection to it.
 * create builds the factory from the members injector and that provider.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductMediaAccessor_Factory implements Factory<ProductMediaAccessor> {
  private final MembersInjector<ProductMediaAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public ProductMediaAccessor_Factory(MembersInjector<ProductMediaAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    // Assertions are active only when enabled on the JVM, so without them a null argument surfaces
    // only when get() is called.
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public ProductMediaAccessor get() {  
    ProductMediaAccessor instance = new ProductMediaAccessor(dbOpenHelperProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductMediaAccessor> create(MembersInjector<ProductMediaAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    return new ProductMediaAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
