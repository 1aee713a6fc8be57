/*
 * Dagger factory that constructs a new ProductAddressAccessor per get() with the open helper
 * supplied by its provider at that moment. It then runs members injection on the instance before
 * returning it.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductAddressAccessor_Factory implements Factory<ProductAddressAccessor> {
  private final MembersInjector<ProductAddressAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public ProductAddressAccessor_Factory(
      MembersInjector<ProductAddressAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    // Active only when assertions are enabled; without them, a null provider shows up as a
    // NullPointerException in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public ProductAddressAccessor get() {
    ProductAddressAccessor instance =
        new ProductAddressAccessor(dbOpenHelperProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductAddressAccessor> create(
      MembersInjector<ProductAddressAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    return new ProductAddressAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
