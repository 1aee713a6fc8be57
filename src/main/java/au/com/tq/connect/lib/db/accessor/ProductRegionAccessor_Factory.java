package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ProductRegionAccessor objects for Dagger's graph. get() constructs one around the
 * ConnectDbOpenHelper the provider currently supplies, then hands it to the members injector so
 * any field injections are applied before it is returned. Factories come from the static create
 * method.
 */
public final class ProductRegionAccessor_Factory implements Factory<ProductRegionAccessor> {
  private final MembersInjector<ProductRegionAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public ProductRegionAccessor_Factory(MembersInjector<ProductRegionAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public ProductRegionAccessor get() {  
    ProductRegionAccessor instance = new ProductRegionAccessor(dbOpenHelperProvider.get());
    // Without this call the returned accessor would have none of its injected fields set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductRegionAccessor> create(MembersInjector<ProductRegionAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    return new ProductRegionAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
