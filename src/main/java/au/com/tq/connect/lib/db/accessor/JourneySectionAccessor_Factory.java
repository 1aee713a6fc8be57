/*
 * Dagger factory that makes a new JourneySectionAccessor on every get(). It passes the open helper
 * current at that time to the constructor, then lets the members injector fill any injected
 * fields.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneySectionAccessor_Factory implements Factory<JourneySectionAccessor> {
  private final MembersInjector<JourneySectionAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public JourneySectionAccessor_Factory(
      MembersInjector<JourneySectionAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    // The assert on each provider runs only when assertions are enabled; otherwise a null provider
    // surfaces as a NullPointerException inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public JourneySectionAccessor get() {
    JourneySectionAccessor instance = new JourneySectionAccessor(dbOpenHelperProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<JourneySectionAccessor> create(
      MembersInjector<JourneySectionAccessor> membersInjector,
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {
    return new JourneySectionAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
