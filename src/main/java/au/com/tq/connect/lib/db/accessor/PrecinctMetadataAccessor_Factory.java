/*
 * Dagger factory producing a new PrecinctMetadataAccessor on each get(). The open helper is read
 * from its provider at call time, and members injection runs on the instance before it is
 * returned.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrecinctMetadataAccessor_Factory implements Factory<PrecinctMetadataAccessor> {
  private final MembersInjector<PrecinctMetadataAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public PrecinctMetadataAccessor_Factory(
      MembersInjector<PrecinctMetadataAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    // Null checks here work only with assertions enabled; without them, a null provider fails on
    // first use in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public PrecinctMetadataAccessor get() {
    PrecinctMetadataAccessor instance =
        new PrecinctMetadataAccessor(dbOpenHelperProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PrecinctMetadataAccessor> create(
      MembersInjector<PrecinctMetadataAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    return new PrecinctMetadataAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
