/*
 * Supplies RegionAccessor instances for dependency injection; each get() call constructs a new
 * accessor, so each accessor holds its own caches and reads the region resource separately.
 */
package au.com.tq.connect.lib.accessor;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegionAccessor_Factory implements Factory<RegionAccessor> {
  private final MembersInjector<RegionAccessor> regionAccessorMembersInjector;
  private final Provider<Context> contextProvider;

  public RegionAccessor_Factory(
      MembersInjector<RegionAccessor> regionAccessorMembersInjector,
      Provider<Context> contextProvider) {
    // Checked only when assertions are enabled at runtime.
    assert regionAccessorMembersInjector != null;
    this.regionAccessorMembersInjector = regionAccessorMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public RegionAccessor get() {
    RegionAccessor instance = new RegionAccessor(contextProvider.get());
    // Members are injected only after the constructor has run and built the cached views.
    regionAccessorMembersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RegionAccessor> create(
      MembersInjector<RegionAccessor> regionAccessorMembersInjector,
      Provider<Context> contextProvider) {
    return new RegionAccessor_Factory(regionAccessorMembersInjector, contextProvider);
  }
}
