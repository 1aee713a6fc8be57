/*
 * Dagger factory that builds a new JourneyAccessor on each get(). It takes the open helper and a
 * JourneySectionAccessor from their providers at call time, then applies the members injector
 * before returning the instance.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyAccessor_Factory implements Factory<JourneyAccessor> {
  private final MembersInjector<JourneyAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;
  private final Provider<JourneySectionAccessor> journeySectionAccessorProvider;

  public JourneyAccessor_Factory(
      MembersInjector<JourneyAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider,
      Provider<JourneySectionAccessor> journeySectionAccessorProvider) {
    // These asserts reject null providers only when assertions are enabled; otherwise a null
    // provider fails at the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
    assert journeySectionAccessorProvider != null;
    this.journeySectionAccessorProvider = journeySectionAccessorProvider;
  }

  @Override
  public JourneyAccessor get() {
    JourneyAccessor instance =
        new JourneyAccessor(dbOpenHelperProvider.get(), journeySectionAccessorProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<JourneyAccessor> create(
      MembersInjector<JourneyAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider,
      Provider<JourneySectionAccessor> journeySectionAccessorProvider) {
    return new JourneyAccessor_Factory(
        membersInjector, dbOpenHelperProvider, journeySectionAccessorProvider);
  }
}
