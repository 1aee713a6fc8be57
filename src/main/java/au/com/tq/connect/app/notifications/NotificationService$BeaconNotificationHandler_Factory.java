/*
 * Builds a BeaconNotificationHandler for Dagger from ten Providers, one for each handler
 * constructor argument. The providers are captured once in final fields. Each call to get() asks
 * every provider for a value and passes the values, in constructor order, to a new handler. The
 * static create method forwards to the constructor and returns the result typed as the Factory
 * interface.
 */
package au.com.tq.connect.app.notifications;

import android.app.NotificationManager;
import android.content.Context;

import au.com.tq.connect.app.notifications.NotificationService.BeaconNotificationHandler;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.db.accessor.BeaconMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.PrecinctMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationService$BeaconNotificationHandler_Factory implements Factory<BeaconNotificationHandler> {
  private final Provider<Context> contextProvider;
  private final Provider<ConnectData> connectDataProvider;
  private final Provider<NotificationManager> notificationManagerProvider;
  private final Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider;
  private final Provider<RegionMetadataAccessor> regionMetadataAccessorProvider;
  private final Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider;
  private final Provider<RegionAccessor> regionAccessorProvider;
  private final Provider<ProductAccessor> productAccessorProvider;
  /**
   * experienceTypeProvider and lastIntentRequestCodeProvider have the same type,
   * Provider<IntPreference>, so only their position tells them apart. Swapping them in the
   * constructor or in create still compiles but gives the handler each preference in the other's
   * place.
   */
  private final Provider<IntPreference> experienceTypeProvider;
  private final Provider<IntPreference> lastIntentRequestCodeProvider;

  public NotificationService$BeaconNotificationHandler_Factory(
      Provider<Context> contextProvider,
      Provider<ConnectData> connectDataProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider,
      Provider<RegionMetadataAccessor> regionMetadataAccessorProvider,
      Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<ProductAccessor> productAccessorProvider,
      Provider<IntPreference> experienceTypeProvider,
      Provider<IntPreference> lastIntentRequestCodeProvider) {
    // Each assert runs only when Java assertions are enabled. With assertions off, a null provider
    // is stored without complaint and fails later as a NullPointerException inside get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
    assert notificationManagerProvider != null;
    this.notificationManagerProvider = notificationManagerProvider;
    assert beaconMetadataAccessorProvider != null;
    this.beaconMetadataAccessorProvider = beaconMetadataAccessorProvider;
    assert regionMetadataAccessorProvider != null;
    this.regionMetadataAccessorProvider = regionMetadataAccessorProvider;
    assert precinctMetadataAccessorProvider != null;
    this.precinctMetadataAccessorProvider = precinctMetadataAccessorProvider;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
    assert productAccessorProvider != null;
    this.productAccessorProvider = productAccessorProvider;
    assert experienceTypeProvider != null;
    this.experienceTypeProvider = experienceTypeProvider;
    assert lastIntentRequestCodeProvider != null;
    this.lastIntentRequestCodeProvider = lastIntentRequestCodeProvider;
  }

  @Override
  public BeaconNotificationHandler get() {
    // Every call builds a new handler; whether its arguments are new or shared objects depends on
    // how each provider is scoped. The providers are queried in the order of the handler
    // constructor's parameters, from the application context first to lastIntentRequestCode last.
    return new BeaconNotificationHandler(
        contextProvider.get(),
        connectDataProvider.get(),
        notificationManagerProvider.get(),
        beaconMetadataAccessorProvider.get(),
        regionMetadataAccessorProvider.get(),
        precinctMetadataAccessorProvider.get(),
        regionAccessorProvider.get(),
        productAccessorProvider.get(),
        experienceTypeProvider.get(),
        lastIntentRequestCodeProvider.get());
  }

  /**
   * Takes the same ten providers in the same order as the constructor and forwards them unchanged,
   * so both entry points yield equivalent factories.
   */
  public static Factory<BeaconNotificationHandler> create(
      Provider<Context> contextProvider,
      Provider<ConnectData> connectDataProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider,
      Provider<RegionMetadataAccessor> regionMetadataAccessorProvider,
      Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<ProductAccessor> productAccessorProvider,
      Provider<IntPreference> experienceTypeProvider,
      Provider<IntPreference> lastIntentRequestCodeProvider) {  
    return new NotificationService$BeaconNotificationHandler_Factory(contextProvider, connectDataProvider, notificationManagerProvider, beaconMetadataAccessorProvider, regionMetadataAccessorProvider, precinctMetadataAccessorProvider, regionAccessorProvider, productAccessorProvider, experienceTypeProvider, lastIntentRequestCodeProvider);
  }
}
