/*
 * Supplies RegisteredGeofenceAccessor instances to Dagger. Each get() call takes a
 * ConnectDbOpenHelper from dbOpenHelperProvider, builds a new accessor with it, then lets
 * membersInjector inject its members, so they are set only after the constructor has run. create
 * only wraps the two dependencies.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisteredGeofenceAccessor_Factory implements Factory<RegisteredGeofenceAccessor> {
  private final MembersInjector<RegisteredGeofenceAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public RegisteredGeofenceAccessor_Factory(
      MembersInjector<RegisteredGeofenceAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    // Asserts are checked only when Java assertions are enabled, so a null dependency may
    // otherwise show up first in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public RegisteredGeofenceAccessor get() {
    RegisteredGeofenceAccessor instance =
        new RegisteredGeofenceAccessor(dbOpenHelperProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RegisteredGeofenceAccessor> create(
      MembersInjector<RegisteredGeofenceAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    return new RegisteredGeofenceAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
