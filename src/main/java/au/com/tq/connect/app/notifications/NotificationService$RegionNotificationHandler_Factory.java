/*
 * Builds a RegionNotificationHandler for Dagger from ten Providers, one for each handler
 * constructor argument. The providers are held in final fields. Every get() call takes one value
 * from each provider and passes the values to a new handler in constructor order. create is a
 * static equivalent of the constructor that returns the Factory interface type.
 */
package au.com.tq.connect.app.notifications;

import android.app.NotificationManager;
import android.content.Context;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.notifications.NotificationService.RegionNotificationHandler;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.RegionGeofenceAccessor;
import au.com.tq.connect.lib.db.accessor.BeaconMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.PrecinctMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationService$RegionNotificationHandler_Factory
    implements Factory<RegionNotificationHandler> {
  /**
   * Supplies RegionGeofenceAccessor, which the handler uses to read the title, texts and action of
   * a region geofence. This is not the RegisteredGeofenceAccessor the service uses to resolve
   * request ids.
   */
  private final Provider<RegionGeofenceAccessor> geofenceAccessorProvider;
  /**
   * Supplies the RegionMetadataAccessor, which holds the per-region display status and the region
   * share of today's notification count.
   */
  private final Provider<RegionMetadataAccessor> metadataAccessorProvider;
  private final Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider;
  private final Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider;
  private final Provider<NotificationManager> notificationManagerProvider;
  private final Provider<Context> contextProvider;
  private final Provider<ConnectData> connectDataProvider;
  private final Provider<AppTracker> trackerProvider;
  /**
   * The two IntPreference providers share a type and are matched only by position, experienceType
   * before lastIntentRequestCode. Swapping them still compiles.
   */
  private final Provider<IntPreference> experienceTypeProvider;
  private final Provider<IntPreference> lastIntentRequestCodeProvider;

  public NotificationService$RegionNotificationHandler_Factory(
      Provider<RegionGeofenceAccessor> geofenceAccessorProvider,
      Provider<RegionMetadataAccessor> metadataAccessorProvider,
      Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider,
      Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider,
      Provider<ConnectData> connectDataProvider,
      Provider<AppTracker> trackerProvider,
      Provider<IntPreference> experienceTypeProvider,
      Provider<IntPreference> lastIntentRequestCodeProvider) {
    // These checks run only with Java assertions enabled; with them off, a null provider is stored
    // and throws when get() dereferences it.
    assert geofenceAccessorProvider != null;
    this.geofenceAccessorProvider = geofenceAccessorProvider;
    assert metadataAccessorProvider != null;
    this.metadataAccessorProvider = metadataAccessorProvider;
    assert beaconMetadataAccessorProvider != null;
    this.beaconMetadataAccessorProvider = beaconMetadataAccessorProvider;
    assert precinctMetadataAccessorProvider != null;
    this.precinctMetadataAccessorProvider = precinctMetadataAccessorProvider;
    assert notificationManagerProvider != null;
    this.notificationManagerProvider = notificationManagerProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert experienceTypeProvider != null;
    this.experienceTypeProvider = experienceTypeProvider;
    assert lastIntentRequestCodeProvider != null;
    this.lastIntentRequestCodeProvider = lastIntentRequestCodeProvider;
  }

  @Override
  public RegionNotificationHandler get() {
    // A new handler per call; whether its dependencies are shared depends on provider scoping.
    // Values are fetched in the handler constructor's parameter order.
    return new RegionNotificationHandler(
        geofenceAccessorProvider.get(),
        metadataAccessorProvider.get(),
        beaconMetadataAccessorProvider.get(),
        precinctMetadataAccessorProvider.get(),
        notificationManagerProvider.get(),
        contextProvider.get(),
        connectDataProvider.get(),
        trackerProvider.get(),
        experienceTypeProvider.get(),
        lastIntentRequestCodeProvider.get());
  }

  /**
   * Same ten providers in constructor order, forwarded as they are, so this and the constructor
   * give equivalent factories.
   */
  public static Factory<RegionNotificationHandler> create(
      Provider<RegionGeofenceAccessor> geofenceAccessorProvider,
      Provider<RegionMetadataAccessor> metadataAccessorProvider,
      Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider,
      Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider,
      Provider<ConnectData> connectDataProvider,
      Provider<AppTracker> trackerProvider,
      Provider<IntPreference> experienceTypeProvider,
      Provider<IntPreference> lastIntentRequestCodeProvider) {  
    return new NotificationService$RegionNotificationHandler_Factory(geofenceAccessorProvider, metadataAccessorProvider, beaconMetadataAccessorProvider, precinctMetadataAccessorProvider, notificationManagerProvider, contextProvider, connectDataProvider, trackerProvider, experienceTypeProvider, lastIntentRequestCodeProvider);
  }
}
