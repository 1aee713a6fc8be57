/*
 * Produces a GeofenceManager by resolving seven dependencies from providers and calling
 * GeofenceProvider.provideGeofenceManager with them. Providers are stored at construction and only
 * queried inside get(), so every get() fetches values from each provider again and asks the module
 * for a new manager; nothing is cached here. The result is checked for null before it is returned,
 * turning a null from the module into an immediate NullPointerException.
 */
package au.com.tq.connect.app.module;

import android.content.Context;

import au.com.tq.connect.app.notifications.activation.GeofenceActivationService;
import au.com.tq.connect.lib.accessor.PrecinctAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.accessor.RegionGeofenceAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.RegisteredGeofenceAccessor;
import au.com.tq.connect.lib.geofence.GeofenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeofenceProvider_ProvideGeofenceManagerFactory implements Factory<GeofenceManager> {
  /**
   * Module instance whose method does the actual assembly; held so get() can call it.
   */
  private final GeofenceProvider module;
  /**
   * Each Provider field feeds one parameter of provideGeofenceManager, in the same order the get()
   * call lists them.
   */
  private final Provider<Context> contextProvider;
  private final Provider<RegionAccessor> regionAccessorProvider;
  private final Provider<ProductAccessor> productAccessorProvider;
  private final Provider<PrecinctAccessor> precinctAccessorProvider;
  private final Provider<RegisteredGeofenceAccessor> registeredGeofenceAccessorProvider;
  private final Provider<RegionGeofenceAccessor> regionGeofenceAccessorProvider;
  private final Provider<GeofenceActivationService.ActivateGeofencesCheck> activateCheckProvider;
  
  public GeofenceProvider_ProvideGeofenceManagerFactory(GeofenceProvider module, Provider<Context> contextProvider, Provider<RegionAccessor> regionAccessorProvider, Provider<ProductAccessor> productAccessorProvider, Provider<PrecinctAccessor> precinctAccessorProvider, Provider<RegisteredGeofenceAccessor> registeredGeofenceAccessorProvider, Provider<RegionGeofenceAccessor> regionGeofenceAccessorProvider, Provider<GeofenceActivationService.ActivateGeofencesCheck> activateCheckProvider) {  
    // These asserts only fire with JVM assertions enabled; in normal runs a null provider slips
    // through and fails with a NullPointerException inside the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
    assert productAccessorProvider != null;
    this.productAccessorProvider = productAccessorProvider;
    assert precinctAccessorProvider != null;
    this.precinctAccessorProvider = precinctAccessorProvider;
    assert registeredGeofenceAccessorProvider != null;
    this.registeredGeofenceAccessorProvider = registeredGeofenceAccessorProvider;
    assert regionGeofenceAccessorProvider != null;
    this.regionGeofenceAccessorProvider = regionGeofenceAccessorProvider;
    assert activateCheckProvider != null;
    this.activateCheckProvider = activateCheckProvider;
  }

  @Override
  public GeofenceManager get() {  
    // Provider calls run left to right as Java evaluates arguments, so the context is resolved
    // first and the activation check last.
    GeofenceManager result = module.provideGeofenceManager(contextProvider.get(), regionAccessorProvider.get(), productAccessorProvider.get(), precinctAccessorProvider.get(), registeredGeofenceAccessorProvider.get(), regionGeofenceAccessorProvider.get(), activateCheckProvider.get());
    // A null here means the module method broke its contract; failing now keeps the null from
    // reaching code that injects a GeofenceManager.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  /**
   * Static entry point equivalent to the constructor, typed as the Factory interface.
   */
  public static Factory<GeofenceManager> create(GeofenceProvider module, Provider<Context> contextProvider, Provider<RegionAccessor> regionAccessorProvider, Provider<ProductAccessor> productAccessorProvider, Provider<PrecinctAccessor> precinctAccessorProvider, Provider<RegisteredGeofenceAccessor> registeredGeofenceAccessorProvider, Provider<RegionGeofenceAccessor> regionGeofenceAccessorProvider, Provider<GeofenceActivationService.ActivateGeofencesCheck> activateCheckProvider) {    return new GeofenceProvider_ProvideGeofenceManagerFactory(module, contextProvider, regionAccessorProvider, productAccessorProvider, precinctAccessorProvider, registeredGeofenceAccessorProvider, regionGeofenceAccessorProvider, activateCheckProvider);
  }
}
