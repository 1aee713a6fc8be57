/*
 * Builds a PrecinctNotificationHandler for Dagger from eleven Providers, one for each handler
 * constructor argument. The providers are stored once in final fields. Every get() call pulls one
 * value from each provider and passes the values to a new handler in constructor order. The
 * parameter order here is not the one the beacon factory uses: the accessors come first and the
 * context is seventh, so arguments cannot be copied across between factories. create is a static
 * shortcut for the constructor.
 */
package au.com.tq.connect.app.notifications;

import android.app.NotificationManager;
import android.content.Context;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.notifications.NotificationService.PrecinctNotificationHandler;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.PrecinctAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.db.accessor.BeaconMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.PrecinctMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationService$PrecinctNotificationHandler_Factory
    implements Factory<PrecinctNotificationHandler> {
  private final Provider<PrecinctAccessor> precinctAccessorProvider;
  /**
   * Despite its general name, this provider supplies the PrecinctMetadataAccessor, which the
   * handler reads for the precinct's own shown state and its share of today's notification count.
   */
  private final Provider<PrecinctMetadataAccessor> metadataAccessorProvider;
  private final Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider;
  private final Provider<RegionMetadataAccessor> regionMetadataAccessorProvider;
  private final Provider<RegionAccessor> regionAccessorProvider;
  private final Provider<NotificationManager> notificationManagerProvider;
  private final Provider<Context> contextProvider;
  private final Provider<ConnectData> connectDataProvider;
  private final Provider<AppTracker> trackerProvider;
  /**
   * The two IntPreference providers have one type and are told apart only by position.
   * experienceType must come before lastIntentRequestCode both here and in the handler
   * constructor.
   */
  private final Provider<IntPreference> experienceTypeProvider;
  private final Provider<IntPreference> lastIntentRequestCodeProvider;

  public NotificationService$PrecinctNotificationHandler_Factory(
      Provider<PrecinctAccessor> precinctAccessorProvider,
      Provider<PrecinctMetadataAccessor> metadataAccessorProvider,
      Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider,
      Provider<RegionMetadataAccessor> regionMetadataAccessorProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider,
      Provider<ConnectData> connectDataProvider,
      Provider<AppTracker> trackerProvider,
      Provider<IntPreference> experienceTypeProvider,
      Provider<IntPreference> lastIntentRequestCodeProvider) {
    // The asserts only guard against null while Java assertions are enabled; otherwise a null
    // provider is kept and surfaces as a NullPointerException when get() calls it.
    assert precinctAccessorProvider != null;
    this.precinctAccessorProvider = precinctAccessorProvider;
    assert metadataAccessorProvider != null;
    this.metadataAccessorProvider = metadataAccessorProvider;
    assert beaconMetadataAccessorProvider != null;
    this.beaconMetadataAccessorProvider = beaconMetadataAccessorProvider;
    assert regionMetadataAccessorProvider != null;
    this.regionMetadataAccessorProvider = regionMetadataAccessorProvider;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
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
  public PrecinctNotificationHandler get() {
    // Each call yields a new handler. Whether the arguments are shared depends on each provider's
    // scope. The eleven values are requested in constructor order, precinct accessor first and
    // lastIntentRequestCode last.
    return new PrecinctNotificationHandler(
        precinctAccessorProvider.get(),
        metadataAccessorProvider.get(),
        beaconMetadataAccessorProvider.get(),
        regionMetadataAccessorProvider.get(),
        regionAccessorProvider.get(),
        notificationManagerProvider.get(),
        contextProvider.get(),
        connectDataProvider.get(),
        trackerProvider.get(),
        experienceTypeProvider.get(),
        lastIntentRequestCodeProvider.get());
  }

  /**
   * Accepts the eleven providers in constructor order and forwards them unchanged, so it is
   * equivalent to calling the constructor.
   */
  public static Factory<PrecinctNotificationHandler> create(
      Provider<PrecinctAccessor> precinctAccessorProvider,
      Provider<PrecinctMetadataAccessor> metadataAccessorProvider,
      Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider,
      Provider<RegionMetadataAccessor> regionMetadataAccessorProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider,
      Provider<ConnectData> connectDataProvider,
      Provider<AppTracker> trackerProvider,
      Provider<IntPreference> experienceTypeProvider,
      Provider<IntPreference> lastIntentRequestCodeProvider) {  
    return new NotificationService$PrecinctNotificationHandler_Factory(precinctAccessorProvider, metadataAccessorProvider, beaconMetadataAccessorProvider, regionMetadataAccessorProvider, regionAccessorProvider, notificationManagerProvider, contextProvider, connectDataProvider, trackerProvider, experienceTypeProvider, lastIntentRequestCodeProvider);
  }
}
