/*
 * Builds a ProductNotificationHandler for Dagger from seven Providers, one for each handler
 * constructor argument, and keeps them in final fields. Each get() call fetches one value from
 * every provider and constructs a new handler with those values in constructor order. create is a
 * static shortcut for the constructor.
 */
package au.com.tq.connect.app.notifications;

import android.app.NotificationManager;
import android.content.Context;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.notifications.NotificationService.ProductNotificationHandler;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationService$ProductNotificationHandler_Factory
    implements Factory<ProductNotificationHandler> {
  private final Provider<ProductAccessor> productAccessorProvider;
  /**
   * Supplies the ProductMetadataAccessor, the source of the product's bookmark flag and shown
   * state.
   */
  private final Provider<ProductMetadataAccessor> metadataAccessorProvider;
  private final Provider<NotificationManager> notificationManagerProvider;
  private final Provider<Context> contextProvider;
  private final Provider<ConnectData> connectDataProvider;
  private final Provider<AppTracker> trackerProvider;
  /**
   * This is the only IntPreference here: the product handler is given no experience type, and its
   * decision does not depend on that preference.
   */
  private final Provider<IntPreference> lastIntentRequestCodeProvider;

  public NotificationService$ProductNotificationHandler_Factory(
      Provider<ProductAccessor> productAccessorProvider,
      Provider<ProductMetadataAccessor> metadataAccessorProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider,
      Provider<ConnectData> connectDataProvider,
      Provider<AppTracker> trackerProvider,
      Provider<IntPreference> lastIntentRequestCodeProvider) {
    // The null checks apply only when Java assertions are enabled; otherwise a null provider fails
    // later inside get().
    assert productAccessorProvider != null;
    this.productAccessorProvider = productAccessorProvider;
    assert metadataAccessorProvider != null;
    this.metadataAccessorProvider = metadataAccessorProvider;
    assert notificationManagerProvider != null;
    this.notificationManagerProvider = notificationManagerProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert lastIntentRequestCodeProvider != null;
    this.lastIntentRequestCodeProvider = lastIntentRequestCodeProvider;
  }

  @Override
  public ProductNotificationHandler get() {
    // Each call creates a new handler from fresh provider lookups, in constructor order.
    return new ProductNotificationHandler(
        productAccessorProvider.get(),
        metadataAccessorProvider.get(),
        notificationManagerProvider.get(),
        contextProvider.get(),
        connectDataProvider.get(),
        trackerProvider.get(),
        lastIntentRequestCodeProvider.get());
  }

  public static Factory<ProductNotificationHandler> create(
      Provider<ProductAccessor> productAccessorProvider,
      Provider<ProductMetadataAccessor> metadataAccessorProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider,
      Provider<ConnectData> connectDataProvider,
      Provider<AppTracker> trackerProvider,
      Provider<IntPreference> lastIntentRequestCodeProvider) {  
    return new NotificationService$ProductNotificationHandler_Factory(productAccessorProvider, metadataAccessorProvider, notificationManagerProvider, contextProvider, connectDataProvider, trackerProvider, lastIntentRequestCodeProvider);
  }
}
