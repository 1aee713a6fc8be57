/*
 * Builds ProductTipAccessor for Dagger, passing in the open helper and then injecting members into
 * the new instance.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductTipAccessor_Factory implements Factory<ProductTipAccessor> {
  private final MembersInjector<ProductTipAccessor> membersInjector;

  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public ProductTipAccessor_Factory(
      MembersInjector<ProductTipAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    // These checks run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public ProductTipAccessor get() {
    ProductTipAccessor instance = new ProductTipAccessor(dbOpenHelperProvider.get());
    // Members are injected after the constructor has run, so injected fields cannot be used inside
    // the constructor.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductTipAccessor> create(
      MembersInjector<ProductTipAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    return new ProductTipAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
