/*
 * Dagger factory for ProductLinksAccessor. get() asks the provider for a ConnectDbOpenHelper,
 * constructs a fresh accessor around it and lets the members injector fill in any injected fields
 * before handing it back. Callers get the factory from the static create method.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductLinksAccessor_Factory implements Factory<ProductLinksAccessor> {
  private final MembersInjector<ProductLinksAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public ProductLinksAccessor_Factory(MembersInjector<ProductLinksAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public ProductLinksAccessor get() {  
    ProductLinksAccessor instance = new ProductLinksAccessor(dbOpenHelperProvider.get());
    // This runs after the constructor, so the accessor is fully built before its injected fields
    // are set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductLinksAccessor> create(MembersInjector<ProductLinksAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    return new ProductLinksAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
