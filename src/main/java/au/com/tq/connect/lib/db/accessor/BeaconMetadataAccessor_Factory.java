/*
 * Dagger factory that creates a new BeaconMetadataAccessor on each get(). It passes the current
 * open helper to the constructor and runs the members injector on the instance before returning
 * it.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BeaconMetadataAccessor_Factory implements Factory<BeaconMetadataAccessor> {
  private final MembersInjector<BeaconMetadataAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public BeaconMetadataAccessor_Factory(
      MembersInjector<BeaconMetadataAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    // These asserts are checked only when assertions are enabled at runtime.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public BeaconMetadataAccessor get() {
    BeaconMetadataAccessor instance = new BeaconMetadataAccessor(dbOpenHelperProvider.get());
    // Runs after construction, so fields set by injection are still unset while the constructor
    // runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<BeaconMetadataAccessor> create(
      MembersInjector<BeaconMetadataAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    return new BeaconMetadataAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
