/*
 * Dagger factory returning a fresh ProductAccessor from each get(). The constructor receives the
 * provider's current open helper, and the members injector runs on the result before it is handed
 * back.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductAccessor_Factory implements Factory<ProductAccessor> {
  private final MembersInjector<ProductAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public ProductAccessor_Factory(
      MembersInjector<ProductAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    // Enforced only under enabled assertions; a null provider otherwise fails when get() first
    // calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public ProductAccessor get() {
    ProductAccessor instance = new ProductAccessor(dbOpenHelperProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductAccessor> create(
      MembersInjector<ProductAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    return new ProductAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
