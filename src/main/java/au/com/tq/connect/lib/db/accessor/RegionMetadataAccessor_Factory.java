/*
 * Supplies RegionMetadataAccessor instances to Dagger. Each get() call takes a ConnectDbOpenHelper
 * from dbOpenHelperProvider, builds a new accessor with it, then hands the accessor to
 * membersInjector, so member injection runs after the constructor. The static create method only
 * wraps the two dependencies in a factory.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegionMetadataAccessor_Factory implements Factory<RegionMetadataAccessor> {
  private final MembersInjector<RegionMetadataAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public RegionMetadataAccessor_Factory(
      MembersInjector<RegionMetadataAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    // These null checks are asserts, so they run only when Java assertions are enabled; otherwise
    // a null dependency fails later, inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public RegionMetadataAccessor get() {
    RegionMetadataAccessor instance = new RegionMetadataAccessor(dbOpenHelperProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RegionMetadataAccessor> create(
      MembersInjector<RegionMetadataAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    return new RegionMetadataAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
