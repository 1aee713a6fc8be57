/*
 * Creates ProductCommunicationAccessor objects for Dagger. Each get() asks the ConnectDbOpenHelper
 * provider again, constructs the accessor with that helper and then runs field injection on it, so
 * this factory caches and shares no instance. The static create method is the way to obtain a
 * factory.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductCommunicationAccessor_Factory implements Factory<ProductCommunicationAccessor> {
  private final MembersInjector<ProductCommunicationAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public ProductCommunicationAccessor_Factory(MembersInjector<ProductCommunicationAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    // These null checks run only when the JVM has assertions enabled; otherwise a null argument
    // fails later, inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public ProductCommunicationAccessor get() {  
    ProductCommunicationAccessor instance = new ProductCommunicationAccessor(dbOpenHelperProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductCommunicationAccessor> create(MembersInjector<ProductCommunicationAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    return new ProductCommunicationAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
