/*
 * Dagger factory behind ProductMetadataAccessor. Each get() call fetches a database helper from
 * the provider, passes it to a new accessor and runs the members injector over that accessor
 * before returning it. The static create method stores both inputs in a new factory.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductMetadataAccessor_Factory implements Factory<ProductMetadataAccessor> {
  private final MembersInjector<ProductMetadataAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public ProductMetadataAccessor_Factory(MembersInjector<ProductMetadataAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public ProductMetadataAccessor get() {  
    // A new accessor is made on each call, and this factory keeps no reference to the instances it
    // returns.
    ProductMetadataAccessor instance = new ProductMetadataAccessor(dbOpenHelperProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductMetadataAccessor> create(MembersInjector<ProductMetadataAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    return new ProductMetadataAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
