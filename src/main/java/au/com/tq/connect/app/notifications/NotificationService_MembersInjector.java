/*
 * Fills a NotificationService's injectable fields from Dagger providers. The IntentService
 * supertype injector runs first; then the five handler and accessor fields get DoubleCheckLazy
 * wrappers, so each provider is called only on the first get() and its result is cached for that
 * field. The two preferences, by contrast, are fetched straight away during injection. create is a
 * static factory that does nothing but call the constructor.
 */
package au.com.tq.connect.app.notifications;

import android.app.IntentService;

import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.lib.db.accessor.RegisteredGeofenceAccessor;

import dagger.MembersInjector;
import dagger.internal.DoubleCheckLazy;

import javax.inject.Provider;

public final class NotificationService_MembersInjector
  implements MembersInjector<NotificationService> {
  /**
   * Injects any members declared on IntentService before this class's own fields are set.
   */
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<NotificationService.RegionNotificationHandler> regionNotificationHandlerProvider;
  private final Provider<NotificationService.ProductNotificationHandler> productNotificationHandlerProvider;
  private final Provider<NotificationService.PrecinctNotificationHandler> precinctNotificationHandlerProvider;
  private final Provider<RegisteredGeofenceAccessor> geofenceAccessorProvider;
  private final Provider<NotificationService.BeaconNotificationHandler> beaconNotificationHandlerProvider;
  private final Provider<IntPreference> experienceTypeProvider;
  private final Provider<BooleanPreference> systemSetupCompletedProvider;

  public NotificationService_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<NotificationService.RegionNotificationHandler> regionNotificationHandlerProvider,
      Provider<NotificationService.ProductNotificationHandler> productNotificationHandlerProvider,
      Provider<NotificationService.PrecinctNotificationHandler> precinctNotificationHandlerProvider,
      Provider<RegisteredGeofenceAccessor> geofenceAccessorProvider,
      Provider<NotificationService.BeaconNotificationHandler> beaconNotificationHandlerProvider,
      Provider<IntPreference> experienceTypeProvider,
      Provider<BooleanPreference> systemSetupCompletedProvider) {  
    // These checks run only when Java assertions are enabled; with them off, a null provider is
    // stored and fails later on use.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert regionNotificationHandlerProvider != null;
    this.regionNotificationHandlerProvider = regionNotificationHandlerProvider;  
    assert productNotificationHandlerProvider != null;
    this.productNotificationHandlerProvider = productNotificationHandlerProvider;  
    assert precinctNotificationHandlerProvider != null;
    this.precinctNotificationHandlerProvider = precinctNotificationHandlerProvider;  
    assert geofenceAccessorProvider != null;
    this.geofenceAccessorProvider = geofenceAccessorProvider;  
    assert beaconNotificationHandlerProvider != null;
    this.beaconNotificationHandlerProvider = beaconNotificationHandlerProvider;  
    assert experienceTypeProvider != null;
    this.experienceTypeProvider = experienceTypeProvider;  
    assert systemSetupCompletedProvider != null;
    this.systemSetupCompletedProvider = systemSetupCompletedProvider;
  }

  @Override
  public void injectMembers(NotificationService instance) {  
    // A null target fails at once with a message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each wrapper is a fresh Lazy per injection, so the caching applies per service instance, and
    // work inside the provider is deferred until a handler is actually needed.
    instance.regionNotificationHandler = DoubleCheckLazy.create(regionNotificationHandlerProvider);  
    instance.productNotificationHandler = DoubleCheckLazy.create(productNotificationHandlerProvider);  
    instance.precinctNotificationHandler = DoubleCheckLazy.create(precinctNotificationHandlerProvider);  
    instance.geofenceAccessor = DoubleCheckLazy.create(geofenceAccessorProvider);  
    instance.beaconNotificationHandler = DoubleCheckLazy.create(beaconNotificationHandlerProvider);  
    // Unlike the fields above, both preferences are resolved eagerly here, so their providers run
    // on every injection.
    instance.experienceType = experienceTypeProvider.get();  
    instance.systemSetupCompleted = systemSetupCompletedProvider.get();
  }

  /**
   * Takes the same eight arguments in the same order as the constructor and returns the injector
   * typed as its interface.
   */
  public static MembersInjector<NotificationService> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<NotificationService.RegionNotificationHandler> regionNotificationHandlerProvider,
      Provider<NotificationService.ProductNotificationHandler> productNotificationHandlerProvider,
      Provider<NotificationService.PrecinctNotificationHandler> precinctNotificationHandlerProvider,
      Provider<RegisteredGeofenceAccessor> geofenceAccessorProvider,
      Provider<NotificationService.BeaconNotificationHandler> beaconNotificationHandlerProvider,
      Provider<IntPreference> experienceTypeProvider,
      Provider<BooleanPreference> systemSetupCompletedProvider) {  
    return new NotificationService_MembersInjector(
        supertypeInjector, 
        regionNotificationHandlerProvider, 
        productNotificationHandlerProvider, 
        precinctNotificationHandlerProvider, 
        geofenceAccessorProvider, 
        beaconNotificationHandlerProvider, 
        experienceTypeProvider, 
        systemSetupCompletedProvider);
  }
}
