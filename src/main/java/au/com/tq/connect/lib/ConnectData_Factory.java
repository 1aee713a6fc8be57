/*
 * Builds ConnectData objects for Dagger by holding one Provider for each ConnectData constructor
 * dependency and resolving them only when get() is called. The constructor and the static create
 * method take the same seventeen providers in the same order as the ConnectData constructor. get()
 * calls every provider except the transaction-scope one. That provider is handed to ConnectData
 * unresolved, so ConnectData decides when a TransactionScope is obtained. Each get() call
 * constructs a new ConnectData; whether its dependencies are new or shared depends on how each
 * provider is scoped.
 */
package au.com.tq.connect.lib;

import android.content.Context;

import au.com.tq.connect.common.android.reactivex.EventStream;
import au.com.tq.connect.lib.accessor.FullProductAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.db.TransactionScope;
import au.com.tq.connect.lib.db.accessor.BeaconMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.JourneySectionAccessor;
import au.com.tq.connect.lib.db.accessor.PrecinctMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductRegionAccessor;
import au.com.tq.connect.lib.db.accessor.ProductSummaryAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;
import au.com.tq.connect.lib.geofence.GeofenceManager;
import au.com.tq.connect.service.queensland.service.AccountService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Nothing is built when the factory is created; all work happens in get(), which may be called any
 * number of times.
 */
public final class ConnectData_Factory implements Factory<ConnectData> {
  /**
   * The fields are final and assigned once in the constructor, so the set of providers a factory
   * uses cannot change after creation.
   */
  private final Provider<Context> applicationContextProvider;
  private final Provider<ProductSync> productSyncProvider;
  private final Provider<GeofenceManager> geofenceManagerProvider;
  private final Provider<ProductMetadataAccessor> productMetadataAccessorProvider;
  private final Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider;
  private final Provider<RegionMetadataAccessor> regionMetadataAccessorProvider;
  private final Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider;
  private final Provider<FullProductAccessor> fullProductAccessorProvider;
  private final Provider<RegionAccessor> regionAccessorProvider;
  private final Provider<ProductRegionAccessor> productRegionAccessorProvider;
  private final Provider<ProductSummaryAccessor> summaryAccessorProvider;
  private final Provider<JourneySectionAccessor> journeySectionAccessorProvider;
  private final Provider<ProductAccessor> productAccessorProvider;
  private final Provider<AccountService> accountServiceProvider;
  private final Provider<EventStream> eventStreamProvider;
  private final Provider<UserAccount> userAccountProvider;
  /**
   * Unlike the other sixteen fields, get() never calls this provider; it is passed to ConnectData
   * as a Provider.
   */
  private final Provider<TransactionScope> transactionScopeProvider;

  public ConnectData_Factory(
      Provider<Context> applicationContextProvider,
      Provider<ProductSync> productSyncProvider,
      Provider<GeofenceManager> geofenceManagerProvider,
      Provider<ProductMetadataAccessor> productMetadataAccessorProvider,
      Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider,
      Provider<RegionMetadataAccessor> regionMetadataAccessorProvider,
      Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider,
      Provider<FullProductAccessor> fullProductAccessorProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<ProductRegionAccessor> productRegionAccessorProvider,
      Provider<ProductSummaryAccessor> summaryAccessorProvider,
      Provider<JourneySectionAccessor> journeySectionAccessorProvider,
      Provider<ProductAccessor> productAccessorProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<EventStream> eventStreamProvider,
      Provider<UserAccount> userAccountProvider,
      Provider<TransactionScope> transactionScopeProvider) {  
    // These asserts run only when the JVM has assertions enabled. Without them, a null provider is
    // stored silently and only fails with a NullPointerException when get() or ConnectData later
    // calls it.
    assert applicationContextProvider != null;
    this.applicationContextProvider = applicationContextProvider;
    assert productSyncProvider != null;
    this.productSyncProvider = productSyncProvider;
    assert geofenceManagerProvider != null;
    this.geofenceManagerProvider = geofenceManagerProvider;
    assert productMetadataAccessorProvider != null;
    this.productMetadataAccessorProvider = productMetadataAccessorProvider;
    assert precinctMetadataAccessorProvider != null;
    this.precinctMetadataAccessorProvider = precinctMetadataAccessorProvider;
    assert regionMetadataAccessorProvider != null;
    this.regionMetadataAccessorProvider = regionMetadataAccessorProvider;
    assert beaconMetadataAccessorProvider != null;
    this.beaconMetadataAccessorProvider = beaconMetadataAccessorProvider;
    assert fullProductAccessorProvider != null;
    this.fullProductAccessorProvider = fullProductAccessorProvider;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
    assert productRegionAccessorProvider != null;
    this.productRegionAccessorProvider = productRegionAccessorProvider;
    assert summaryAccessorProvider != null;
    this.summaryAccessorProvider = summaryAccessorProvider;
    assert journeySectionAccessorProvider != null;
    this.journeySectionAccessorProvider = journeySectionAccessorProvider;
    assert productAccessorProvider != null;
    this.productAccessorProvider = productAccessorProvider;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert eventStreamProvider != null;
    this.eventStreamProvider = eventStreamProvider;
    assert userAccountProvider != null;
    this.userAccountProvider = userAccountProvider;
    assert transactionScopeProvider != null;
    this.transactionScopeProvider = transactionScopeProvider;
  }

  @Override
  public ConnectData get() {    
    // Java evaluates the arguments left to right, so the providers are called in the listed order.
    // If one throws, the providers after it are not called and no ConnectData is built. The final
    // argument is the transaction-scope provider itself rather than its result, which defers
    // obtaining a TransactionScope to ConnectData.
    return new ConnectData(
        applicationContextProvider.get(),
        productSyncProvider.get(),
        geofenceManagerProvider.get(),
        productMetadataAccessorProvider.get(),
        precinctMetadataAccessorProvider.get(),
        regionMetadataAccessorProvider.get(),
        beaconMetadataAccessorProvider.get(),
        fullProductAccessorProvider.get(),
        regionAccessorProvider.get(),
        productRegionAccessorProvider.get(),
        summaryAccessorProvider.get(),
        journeySectionAccessorProvider.get(),
        productAccessorProvider.get(),
        accountServiceProvider.get(),
        eventStreamProvider.get(),
        userAccountProvider.get(),
        transactionScopeProvider);
  }

  /**
   * Wraps the constructor and returns the Factory interface type, so callers depend only on get();
   * every call creates a separate factory instance.
   */
  public static Factory<ConnectData> create(
      Provider<Context> applicationContextProvider,
      Provider<ProductSync> productSyncProvider,
      Provider<GeofenceManager> geofenceManagerProvider,
      Provider<ProductMetadataAccessor> productMetadataAccessorProvider,
      Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider,
      Provider<RegionMetadataAccessor> regionMetadataAccessorProvider,
      Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider,
      Provider<FullProductAccessor> fullProductAccessorProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<ProductRegionAccessor> productRegionAccessorProvider,
      Provider<ProductSummaryAccessor> summaryAccessorProvider,
      Provider<JourneySectionAccessor> journeySectionAccessorProvider,
      Provider<ProductAccessor> productAccessorProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<EventStream> eventStreamProvider,
      Provider<UserAccount> userAccountProvider,
      Provider<TransactionScope> transactionScopeProvider) {  
    return new ConnectData_Factory(
        applicationContextProvider,
        productSyncProvider,
        geofenceManagerProvider,
        productMetadataAccessorProvider,
        precinctMetadataAccessorProvider,
        regionMetadataAccessorProvider,
        beaconMetadataAccessorProvider,
        fullProductAccessorProvider,
        regionAccessorProvider,
        productRegionAccessorProvider,
        summaryAccessorProvider,
        journeySectionAccessorProvider,
        productAccessorProvider,
        accountServiceProvider,
        eventStreamProvider,
        userAccountProvider,
        transactionScopeProvider);
  }
}
