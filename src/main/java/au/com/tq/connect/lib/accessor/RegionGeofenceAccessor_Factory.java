/*
 * Creates RegionGeofenceAccessor instances for dependency injection and takes the context from a
 * provider on each get() call. Each call builds a new accessor, so each instance keeps its own
 * cached geofence list.
 */
package au.com.tq.connect.lib.accessor;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegionGeofenceAccessor_Factory implements Factory<RegionGeofenceAccessor> {
  private final MembersInjector<RegionGeofenceAccessor> regionGeofenceAccessorMembersInjector;
  private final Provider<Context> contextProvider;

  public RegionGeofenceAccessor_Factory(
      MembersInjector<RegionGeofenceAccessor> regionGeofenceAccessorMembersInjector,
      Provider<Context> contextProvider) {
    // Enforced only when the JVM runs with assertions enabled.
    assert regionGeofenceAccessorMembersInjector != null;
    this.regionGeofenceAccessorMembersInjector = regionGeofenceAccessorMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public RegionGeofenceAccessor get() {
    RegionGeofenceAccessor instance = new RegionGeofenceAccessor(contextProvider.get());
    // Members injection runs after construction, on the fully built accessor.
    regionGeofenceAccessorMembersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that does the same as calling the constructor.
   */
  public static Factory<RegionGeofenceAccessor> create(
      MembersInjector<RegionGeofenceAccessor> regionGeofenceAccessorMembersInjector,
      Provider<Context> contextProvider) {
    return new RegionGeofenceAccessor_Factory(regionGeofenceAccessorMembersInjector, contextProvider);
  }
}
