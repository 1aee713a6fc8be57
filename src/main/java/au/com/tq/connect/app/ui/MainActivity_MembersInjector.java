/*
 * Fills the injectable fields of a MainActivity. It first fills the fields declared by the
 * ConnectActivity<MainComponent> supertype, through the supertype injector. It then sets four
 * fields of MainActivity's own from four providers. The providers are fixed when the injector is
 * built, and injectMembers reads each one afresh on every call. Two of them share the
 * BooleanPreference type, so only their position tells them apart.
 */
package au.com.tq.connect.app.ui;

import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.RegionAccessor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<ConnectActivity<MainComponent>> supertypeInjector;

  private final Provider<BooleanPreference> usingAtdwOnlineProvider;

  private final Provider<BooleanPreference> setupCompletedProvider;

  private final Provider<RegionAccessor> regionAccessorProvider;

  private final Provider<ConnectData> connectDataProvider;

  public MainActivity_MembersInjector(
      MembersInjector<ConnectActivity<MainComponent>> supertypeInjector,
      Provider<BooleanPreference> usingAtdwOnlineProvider,
      Provider<BooleanPreference> setupCompletedProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<ConnectData> connectDataProvider) {
    // These null checks run only with assertions enabled. Without them, a null provider fails
    // later inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert usingAtdwOnlineProvider != null;
    this.usingAtdwOnlineProvider = usingAtdwOnlineProvider;
    assert setupCompletedProvider != null;
    this.setupCompletedProvider = setupCompletedProvider;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null instance is rejected before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are filled first, so the inherited fields are already set by the time
    // MainActivity's own fields are assigned.
    supertypeInjector.injectMembers(instance);
    // Which BooleanPreference lands in usingAtdwOnline and which in setupCompleted depends only on
    // the order of the constructor arguments.
    instance.usingAtdwOnline = usingAtdwOnlineProvider.get();
    instance.setupCompleted = setupCompletedProvider.get();
    instance.regionAccessor = regionAccessorProvider.get();
    instance.connectData = connectDataProvider.get();
  }

  /**
   * Same argument order as the constructor, which it simply calls.
   */
  public static MembersInjector<MainActivity> create(
      MembersInjector<ConnectActivity<MainComponent>> supertypeInjector,
      Provider<BooleanPreference> usingAtdwOnlineProvider,
      Provider<BooleanPreference> setupCompletedProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<ConnectData> connectDataProvider) {
    return new MainActivity_MembersInjector(supertypeInjector, usingAtdwOnlineProvider,
        setupCompletedProvider, regionAccessorProvider, connectDataProvider);
  }
}
