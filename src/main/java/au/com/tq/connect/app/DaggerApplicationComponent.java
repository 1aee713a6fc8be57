/*
 * Builds and holds the application's object graph. A Builder collects module instances, the
 * constructor wires one javax.inject Provider per dependency, and the public methods hand out
 * objects from those providers. Most providers are wrapped in ScopedProvider, so the first get()
 * creates the object and every later call reuses it. That makes the database helper, the HTTP
 * clients, the preferences and the services single instances per component. Nothing is constructed
 * when the component is built: objects come into being on the first accessor call or on
 * inject(ConnectApplication). Wiring order matters because each factory captures the provider
 * fields that are already assigned when the factory is created.
 */
package au.com.tq.connect.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.module.AnalyticsProvider;
import au.com.tq.connect.app.module.AnalyticsProvider_ProvideAppTrackerFactory;
import au.com.tq.connect.app.module.ApplicationModule;
import au.com.tq.connect.app.module.ApplicationModule_ProvideCurrentRegionLifecycleCallbacksFactory;
import au.com.tq.connect.app.module.ApplicationModule_ProvideGoogleApiAvailabilityFactory;
import au.com.tq.connect.app.module.GeofenceProvider;
import au.com.tq.connect.app.module.GeofenceProvider_ProvideGeofenceManagerFactory;
import au.com.tq.connect.app.module.NetworkProvider;
import au.com.tq.connect.app.module.NetworkProvider_ProvideImageOkHttpClientFactory;
import au.com.tq.connect.app.module.NetworkProvider_ProvideLogLevelFactory;
import au.com.tq.connect.app.module.NetworkProvider_ProvideOkHttpClientFactory;
import au.com.tq.connect.app.module.NetworkProvider_ProvideResponseCacheFactory;
import au.com.tq.connect.app.module.NetworkProvider_ProvideRetrofitClientFactory;
import au.com.tq.connect.app.module.PicassoProvider;
import au.com.tq.connect.app.module.PicassoProvider_ProvidePicassoCacheFactory;
import au.com.tq.connect.app.module.PicassoProvider_ProvidePicassoFactory;
import au.com.tq.connect.app.module.PreferenceProvider;
import au.com.tq.connect.app.module.PreferenceProvider_ProvideEnableBeaconsFactory;
import au.com.tq.connect.app.module.PreferenceProvider_ProvideExperienceTypeFactory;
import au.com.tq.connect.app.module.PreferenceProvider_ProvideNotificationIntentRequestCodeFactory;
import au.com.tq.connect.app.module.PreferenceProvider_ProvideSetupCompletedFactory;
import au.com.tq.connect.app.module.PreferenceProvider_ProvideUsingAtdwOnlineFactory;
import au.com.tq.connect.app.notifications.activation.BeaconActivationService;
import au.com.tq.connect.app.notifications.activation.BeaconActivationService$ActivateBeaconsCheck_Factory;
import au.com.tq.connect.app.notifications.activation.GeofenceActivationService;
import au.com.tq.connect.app.notifications.activation.GeofenceActivationService$ActivateGeofencesCheck_Factory;
import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.app.ui.CurrentRegion$LifecycleCallbacks_Factory;
import au.com.tq.connect.app.ui.CurrentRegion_Factory;
import au.com.tq.connect.atdw.service.ProductSearchService;
import au.com.tq.connect.blog.service.WordPressService;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.GsonPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.common.android.reactivex.EventStream;
import au.com.tq.connect.common.dagger.module.ContextProvider;
import au.com.tq.connect.common.dagger.module.ContextProvider_ProvideApplicationContextFactory;
import au.com.tq.connect.common.dagger.module.ContextProvider_ProvideNotificationManagerFactory;
import au.com.tq.connect.common.dagger.module.ContextProvider_ProvideSharedPreferencesFactory;
import au.com.tq.connect.common.dagger.module.FilesystemProvider;
import au.com.tq.connect.common.dagger.module.FilesystemProvider_ProvideCacheDirectoryFactory;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.ConnectData_Factory;
import au.com.tq.connect.lib.DaggerApplicationComponent_PackageProxy;
import au.com.tq.connect.lib.ProductSync;
import au.com.tq.connect.lib.ProductSync_Factory;
import au.com.tq.connect.lib.SocialActions;
import au.com.tq.connect.lib.SocialActions$PostMessageAction_Factory;
import au.com.tq.connect.lib.SocialActions$PostPhotoAction_Factory;
import au.com.tq.connect.lib.SocialActions_Factory;
import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.lib.accessor.FullJourneySectionAccessor;
import au.com.tq.connect.lib.accessor.FullJourneySectionAccessor_Factory;
import au.com.tq.connect.lib.accessor.FullProductAccessor;
import au.com.tq.connect.lib.accessor.FullProductAccessor_Factory;
import au.com.tq.connect.lib.accessor.PrecinctAccessor;
import au.com.tq.connect.lib.accessor.PrecinctAccessor_Factory;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor_Factory;
import au.com.tq.connect.lib.accessor.RegionGeofenceAccessor;
import au.com.tq.connect.lib.accessor.RegionGeofenceAccessor_Factory;
import au.com.tq.connect.lib.account.User;
import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.account.UserAccount_Factory;
import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.TransactionScope;
import au.com.tq.connect.lib.db.TransactionScope_Factory;
import au.com.tq.connect.lib.db.accessor.BeaconMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.BeaconMetadataAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.JourneyAccessor;
import au.com.tq.connect.lib.db.accessor.JourneyAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.JourneySectionAccessor;
import au.com.tq.connect.lib.db.accessor.JourneySectionAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.PrecinctMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.PrecinctMetadataAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductAddressAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAddressAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductClassificationAccessor;
import au.com.tq.connect.lib.db.accessor.ProductClassificationAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductCommunicationAccessor;
import au.com.tq.connect.lib.db.accessor.ProductCommunicationAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductInternetAccessor;
import au.com.tq.connect.lib.db.accessor.ProductInternetAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductLinksAccessor;
import au.com.tq.connect.lib.db.accessor.ProductLinksAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductMediaAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMediaAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductRegionAccessor;
import au.com.tq.connect.lib.db.accessor.ProductRegionAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductSummaryAccessor;
import au.com.tq.connect.lib.db.accessor.ProductSummaryAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.ProductTipAccessor;
import au.com.tq.connect.lib.db.accessor.ProductTipAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor_Factory;
import au.com.tq.connect.lib.db.accessor.RegisteredGeofenceAccessor;
import au.com.tq.connect.lib.db.accessor.RegisteredGeofenceAccessor_Factory;
import au.com.tq.connect.lib.geofence.GeofenceManager;
import au.com.tq.connect.lib.module.DataProvider;
import au.com.tq.connect.lib.module.DataProvider_ProvideSocialMediaDataFactory;
import au.com.tq.connect.lib.module.DataProvider_ProvideUserPreferenceFactory;
import au.com.tq.connect.lib.module.DatabaseProvider;
import au.com.tq.connect.lib.module.DatabaseProvider_ProvideDatabaseFactory;
import au.com.tq.connect.lib.module.EventsProvider;
import au.com.tq.connect.lib.module.EventsProvider_ProvideEventStreamFactory;
import au.com.tq.connect.lib.module.ServiceProvider;
import au.com.tq.connect.lib.module.ServiceProvider_ProvideAccountServiceFactory;
import au.com.tq.connect.lib.module.ServiceProvider_ProvideProductSearchServiceFactory;
import au.com.tq.connect.lib.module.ServiceProvider_ProvideTipsServiceFactory;
import au.com.tq.connect.lib.module.ServiceProvider_ProvideTwitterServiceFactory;
import au.com.tq.connect.lib.module.ServiceProvider_ProvideWordPressServiceFactory;
import au.com.tq.connect.lib.module.ServiceProvider_ProvideYouTubeDataServiceFactory;
import au.com.tq.connect.service.queensland.service.AccountService;
import au.com.tq.connect.service.vic.service.TipsService;
import au.com.tq.connect.twitter.service.TwitterService;
import au.com.tq.connect.youtube.service.YouTubeDataService;

import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;
import dagger.internal.SetFactory;

import java.io.File;
import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * Implements ApplicationComponent by returning provider results. Each component instance has its
 * own provider fields, so two components never share cached objects, even when they were built
 * from the same builder and module instances.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * These providers are left unscoped and call their factory on every get(): the application
   * context, the cache directory, the transaction scope, the lifecycle-callback set and its
   * contribution. Every other provider field here is assigned a ScopedProvider and caches its
   * first result.
   */
  private Provider<Context> provideApplicationContextProvider;
  private Provider<File> provideCacheDirectoryProvider;
  /**
   * Separate client for image loading, built over the cache directory; within this component only
   * the Picasso provider consumes it. The general client is built over the response cache instead.
   */
  private Provider<OkHttpClient> provideImageOkHttpClientProvider;
  private Provider<LruCache> providePicassoCacheProvider;
  private Provider<Picasso> providePicassoProvider;
  private Provider<AppTracker> provideAppTrackerProvider;
  private Provider<Cache> provideResponseCacheProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<GoogleApiAvailability> provideGoogleApiAvailabilityProvider;
  private Provider<NotificationManager> provideNotificationManagerProvider;
  /**
   * One SharedPreferences instance feeds every preference provider assigned after it: setup
   * completed, using-Atdw-online, experience type, enable beacons and notification request code.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;
  private Provider<BooleanPreference> provideSetupCompletedProvider;
  private Provider<BooleanPreference> provideUsingAtdwOnlineProvider;
  private Provider<IntPreference> provideExperienceTypeProvider;
  private Provider<BooleanPreference> provideEnableBeaconsProvider;
  private Provider<IntPreference> provideNotificationIntentRequestCodeProvider;
  private Provider<RestAdapter.LogLevel> provideLogLevelProvider;
  private Provider<Client> provideRetrofitClientProvider;
  private Provider<ProductSearchService> provideProductSearchServiceProvider;
  private Provider<TipsService> provideTipsServiceProvider;
  /**
   * The database open helper is scoped, so every accessor that takes it receives the same helper
   * object.
   */
  private Provider<ConnectDbOpenHelper> provideDatabaseProvider;
  private Provider<ProductAccessor> productAccessorProvider;
  private Provider<ProductAddressAccessor> productAddressAccessorProvider;
  private Provider<ProductMediaAccessor> productMediaAccessorProvider;
  private Provider<ProductCommunicationAccessor> productCommunicationAccessorProvider;
  private Provider<ProductLinksAccessor> productLinksAccessorProvider;
  private Provider<ProductClassificationAccessor> productClassificationAccessorProvider;
  /**
   * Not scoped. Each get() constructs a fresh TransactionScope around the shared database helper,
   * so each consumer that asks for one gets its own instance.
   */
  private Provider<TransactionScope> transactionScopeProvider;
  private Provider<ProductMetadataAccessor> productMetadataAccessorProvider;
  private Provider<ProductInternetAccessor> productInternetAccessorProvider;
  private Provider<RegionAccessor> regionAccessorProvider;
  private Provider<RegionMetadataAccessor> regionMetadataAccessorProvider;
  private Provider<ProductRegionAccessor> productRegionAccessorProvider;
  private Provider<ProductTipAccessor> productTipAccessorProvider;
  private Provider<JourneySectionAccessor> journeySectionAccessorProvider;
  private Provider<JourneyAccessor> journeyAccessorProvider;
  private Provider<EventStream> provideEventStreamProvider;
  private Provider<ProductSync> productSyncProvider;
  private Provider<PrecinctAccessor> precinctAccessorProvider;
  private Provider<RegisteredGeofenceAccessor> registeredGeofenceAccessorProvider;
  private Provider<RegionGeofenceAccessor> regionGeofenceAccessorProvider;
  private Provider<GeofenceActivationService.ActivateGeofencesCheck> activateGeofencesCheckProvider;
  private Provider<GeofenceManager> provideGeofenceManagerProvider;
  private Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider;
  private Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider;
  private Provider<FullProductAccessor> fullProductAccessorProvider;
  private Provider<ProductSummaryAccessor> productSummaryAccessorProvider;
  private Provider<AccountService> provideAccountServiceProvider;
  private Provider<GsonPreference<User>> provideUserPreferenceProvider;
  private Provider<UserAccount> userAccountProvider;
  private Provider<ConnectData> connectDataProvider;
  /**
   * Object in the lib package that holds the PostPhotoAction provider. initialize stores the
   * provider on it and reads it back when wiring SocialActions.
   */
  private final DaggerApplicationComponent_PackageProxy au_com_tq_connect_lib_Proxy = new DaggerApplicationComponent_PackageProxy();
  private Provider<SocialActions> socialActionsProvider;
  private Provider<YouTubeDataService> provideYouTubeDataServiceProvider;
  private Provider<WordPressService> provideWordPressServiceProvider;
  private Provider<TwitterService> provideTwitterServiceProvider;
  private Provider<SocialMediaData> provideSocialMediaDataProvider;
  private Provider<FullJourneySectionAccessor> fullJourneySectionAccessorProvider;
  private Provider<CurrentRegion> currentRegionProvider;
  private Provider<CurrentRegion.LifecycleCallbacks> lifecycleCallbacksProvider;
  /**
   * Provider of the single contribution to the set of activity lifecycle callbacks; the field
   * below it assembles the set from this contribution.
   */
  private Provider<Set<Application.ActivityLifecycleCallbacks>> setOfActivityLifecycleCallbacksContribution1Provider;
  private Provider<Set<Application.ActivityLifecycleCallbacks>> setOfActivityLifecycleCallbacksProvider;
  private Provider<BeaconActivationService.ActivateBeaconsCheck> activateBeaconsCheckProvider;
  /**
   * Applies field injection to ConnectApplication. It is created last in initialize1 because it
   * consumes providers from both initialization methods.
   */
  private MembersInjector<ConnectApplication> connectApplicationMembersInjector;

  /**
   * Runs both initialization steps in order. initialize1 reads fields that only initialize
   * assigns, such as connectDataProvider, provideLogLevelProvider and
   * provideRetrofitClientProvider, so swapping the calls would pass null providers to its
   * factories. The assert only fires when assertions are enabled; otherwise a null builder fails
   * on the first field access inside initialize.
   */
  private DaggerApplicationComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
    initialize1(builder);
  }

  /**
   * The Builder's constructor is private, so this is the only way to obtain one, and
   * Builder.build() is the only way to construct the component.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Assigns providers in dependency order. A factory's create call receives the current value of
   * each field it names, so every field must be assigned before the line that passes it on. Moving
   * a line above one of its inputs would capture null instead of a provider.
   */
  private void initialize(final Builder builder) {  
    // Wraps the mandatory ContextProvider module. Because it is unscoped, each get() calls the
    // module method again, and whatever the module returns is what every context-dependent object
    // receives.
    this.provideApplicationContextProvider = ContextProvider_ProvideApplicationContextFactory.create(builder.contextProvider);
    // The cache directory feeds both the image client and the response cache below.
    this.provideCacheDirectoryProvider = FilesystemProvider_ProvideCacheDirectoryFactory.create(builder.filesystemProvider, provideApplicationContextProvider);
    this.provideImageOkHttpClientProvider = ScopedProvider.create(NetworkProvider_ProvideImageOkHttpClientFactory.create(builder.networkProvider, provideCacheDirectoryProvider));
    this.providePicassoCacheProvider = ScopedProvider.create(PicassoProvider_ProvidePicassoCacheFactory.create(builder.picassoProvider, provideApplicationContextProvider));
    // Picasso is built from the image client, its LruCache and the context. Scoping means every
    // picasso() call and every consumer get the same Picasso instance and memory cache.
    this.providePicassoProvider = ScopedProvider.create(PicassoProvider_ProvidePicassoFactory.create(builder.picassoProvider, provideImageOkHttpClientProvider, providePicassoCacheProvider, provideApplicationContextProvider));
    this.provideAppTrackerProvider = ScopedProvider.create(AnalyticsProvider_ProvideAppTrackerFactory.create(builder.analyticsProvider, provideApplicationContextProvider));
    // The response cache is scoped, so a single Cache object over the cache directory serves the
    // general client.
    this.provideResponseCacheProvider = ScopedProvider.create(NetworkProvider_ProvideResponseCacheFactory.create(builder.networkProvider, provideCacheDirectoryProvider));
    // The general HTTP client uses the response cache. It backs the Retrofit client and is also
    // handed out directly by httpClient().
    this.provideOkHttpClientProvider = ScopedProvider.create(NetworkProvider_ProvideOkHttpClientFactory.create(builder.networkProvider, provideResponseCacheProvider));
    this.provideGoogleApiAvailabilityProvider = ScopedProvider.create(ApplicationModule_ProvideGoogleApiAvailabilityFactory.create(builder.applicationModule));
    this.provideNotificationManagerProvider = ScopedProvider.create(ContextProvider_ProvideNotificationManagerFactory.create(builder.contextProvider));
    this.provideSharedPreferencesProvider = ScopedProvider.create(ContextProvider_ProvideSharedPreferencesFactory.create(builder.contextProvider));
    this.provideSetupCompletedProvider = ScopedProvider.create(PreferenceProvider_ProvideSetupCompletedFactory.create(builder.preferenceProvider, provideSharedPreferencesProvider));
    this.provideUsingAtdwOnlineProvider = ScopedProvider.create(PreferenceProvider_ProvideUsingAtdwOnlineFactory.create(builder.preferenceProvider, provideSharedPreferencesProvider));
    this.provideExperienceTypeProvider = ScopedProvider.create(PreferenceProvider_ProvideExperienceTypeFactory.create(builder.preferenceProvider, provideSharedPreferencesProvider));
    this.provideEnableBeaconsProvider = ScopedProvider.create(PreferenceProvider_ProvideEnableBeaconsFactory.create(builder.preferenceProvider, provideSharedPreferencesProvider));
    this.provideNotificationIntentRequestCodeProvider = ScopedProvider.create(PreferenceProvider_ProvideNotificationIntentRequestCodeFactory.create(builder.preferenceProvider, provideSharedPreferencesProvider));
    // The log level comes from the network module and is shared by every REST service built below.
    this.provideLogLevelProvider = ScopedProvider.create(NetworkProvider_ProvideLogLevelFactory.create(builder.networkProvider));
    // One Retrofit Client, built from the context and the general HTTP client. Each service
    // provider combines it with the shared log level, so changing either affects all services:
    // product search, tips, account, YouTube, WordPress and Twitter.
    this.provideRetrofitClientProvider = ScopedProvider.create(NetworkProvider_ProvideRetrofitClientFactory.create(builder.networkProvider, provideApplicationContextProvider, provideOkHttpClientProvider));
    this.provideProductSearchServiceProvider = ScopedProvider.create(ServiceProvider_ProvideProductSearchServiceFactory.create(builder.serviceProvider, provideLogLevelProvider, provideRetrofitClientProvider));
    this.provideTipsServiceProvider = ScopedProvider.create(ServiceProvider_ProvideTipsServiceFactory.create(builder.serviceProvider, provideLogLevelProvider, provideRetrofitClientProvider));
    this.provideDatabaseProvider = ScopedProvider.create(DatabaseProvider_ProvideDatabaseFactory.create(builder.databaseProvider, provideApplicationContextProvider));
    // Each database accessor pairs a no-op members injector with the shared database helper; the
    // no-op injector means nothing beyond constructor injection is applied. Scoping gives one
    // accessor of each kind for the whole component.
    this.productAccessorProvider = ScopedProvider.create(ProductAccessor_Factory.create(MembersInjectors.<ProductAccessor>noOp(), provideDatabaseProvider));
    this.productAddressAccessorProvider = ScopedProvider.create(ProductAddressAccessor_Factory.create(MembersInjectors.<ProductAddressAccessor>noOp(), provideDatabaseProvider));
    this.productMediaAccessorProvider = ScopedProvider.create(ProductMediaAccessor_Factory.create(MembersInjectors.<ProductMediaAccessor>noOp(), provideDatabaseProvider));
    this.productCommunicationAccessorProvider = ScopedProvider.create(ProductCommunicationAccessor_Factory.create(MembersInjectors.<ProductCommunicationAccessor>noOp(), provideDatabaseProvider));
    this.productLinksAccessorProvider = ScopedProvider.create(ProductLinksAccessor_Factory.create(MembersInjectors.<ProductLinksAccessor>noOp(), provideDatabaseProvider));
    this.productClassificationAccessorProvider = ScopedProvider.create(ProductClassificationAccessor_Factory.create(MembersInjectors.<ProductClassificationAccessor>noOp(), provideDatabaseProvider));
    this.transactionScopeProvider = TransactionScope_Factory.create(provideDatabaseProvider);
    this.productMetadataAccessorProvider = ScopedProvider.create(ProductMetadataAccessor_Factory.create(MembersInjectors.<ProductMetadataAccessor>noOp(), provideDatabaseProvider));
    this.productInternetAccessorProvider = ScopedProvider.create(ProductInternetAccessor_Factory.create(MembersInjectors.<ProductInternetAccessor>noOp(), provideDatabaseProvider));
    // RegionAccessor is built from the application context rather than the database helper, as are
    // PrecinctAccessor and RegionGeofenceAccessor further down.
    this.regionAccessorProvider = ScopedProvider.create(RegionAccessor_Factory.create(MembersInjectors.<RegionAccessor>noOp(), provideApplicationContextProvider));
    this.regionMetadataAccessorProvider = ScopedProvider.create(RegionMetadataAccessor_Factory.create(MembersInjectors.<RegionMetadataAccessor>noOp(), provideDatabaseProvider));
    this.productRegionAccessorProvider = ScopedProvider.create(ProductRegionAccessor_Factory.create(MembersInjectors.<ProductRegionAccessor>noOp(), provideDatabaseProvider));
    this.productTipAccessorProvider = ScopedProvider.create(ProductTipAccessor_Factory.create(MembersInjectors.<ProductTipAccessor>noOp(), provideDatabaseProvider));
    this.journeySectionAccessorProvider = ScopedProvider.create(JourneySectionAccessor_Factory.create(MembersInjectors.<JourneySectionAccessor>noOp(), provideDatabaseProvider));
    // JourneyAccessor also receives the journey-section accessor provider, which is why the
    // section accessor is assigned just before it.
    this.journeyAccessorProvider = ScopedProvider.create(JourneyAccessor_Factory.create(MembersInjectors.<JourneyAccessor>noOp(), provideDatabaseProvider, journeySectionAccessorProvider));
    // The event stream is scoped, so ProductSync, ConnectData and eventStream() all hold the same
    // EventStream.
    this.provideEventStreamProvider = ScopedProvider.create(EventsProvider_ProvideEventStreamFactory.create(builder.eventsProvider));
    // ProductSync receives providers rather than instances, so its dependencies are resolved only
    // when it is first requested. It then gets the same scoped accessors, services and event
    // stream that other consumers see, plus its own TransactionScope.
    this.productSyncProvider = ScopedProvider.create(ProductSync_Factory.create(provideProductSearchServiceProvider, provideTipsServiceProvider, productAccessorProvider, productAddressAccessorProvider, productMediaAccessorProvider, productCommunicationAccessorProvider, productLinksAccessorProvider, productClassificationAccessorProvider, transactionScopeProvider, productMetadataAccessorProvider, productInternetAccessorProvider, regionAccessorProvider, regionMetadataAccessorProvider, productRegionAccessorProvider, productTipAccessorProvider, journeyAccessorProvider, journeySectionAccessorProvider, provideEventStreamProvider, provideApplicationContextProvider));
    this.precinctAccessorProvider = ScopedProvider.create(PrecinctAccessor_Factory.create(MembersInjectors.<PrecinctAccessor>noOp(), provideApplicationContextProvider));
    this.registeredGeofenceAccessorProvider = ScopedProvider.create(RegisteredGeofenceAccessor_Factory.create(MembersInjectors.<RegisteredGeofenceAccessor>noOp(), provideDatabaseProvider));
    this.regionGeofenceAccessorProvider = ScopedProvider.create(RegionGeofenceAccessor_Factory.create(MembersInjectors.<RegionGeofenceAccessor>noOp(), provideApplicationContextProvider));
    // The geofence activation check is scoped and built from the experience-type and
    // setup-completed preferences. The same instance goes to the GeofenceManager and, through the
    // members injector, to ConnectApplication.
    this.activateGeofencesCheckProvider = ScopedProvider.create(GeofenceActivationService$ActivateGeofencesCheck_Factory.create(provideExperienceTypeProvider, provideSetupCompletedProvider));
    // GeofenceManager combines the context and the region, product, precinct, registered-geofence
    // and region-geofence accessors with the activation check. All of these are the shared scoped
    // instances.
    this.provideGeofenceManagerProvider = ScopedProvider.create(GeofenceProvider_ProvideGeofenceManagerFactory.create(builder.geofenceProvider, provideApplicationContextProvider, regionAccessorProvider, productAccessorProvider, precinctAccessorProvider, registeredGeofenceAccessorProvider, regionGeofenceAccessorProvider, activateGeofencesCheckProvider));
    this.precinctMetadataAccessorProvider = ScopedProvider.create(PrecinctMetadataAccessor_Factory.create(MembersInjectors.<PrecinctMetadataAccessor>noOp(), provideDatabaseProvider));
    this.beaconMetadataAccessorProvider = ScopedProvider.create(BeaconMetadataAccessor_Factory.create(MembersInjectors.<BeaconMetadataAccessor>noOp(), provideDatabaseProvider));
    // FullProductAccessor aggregates the per-table product accessors and both journey accessors.
    // Because those are scoped, it shares them with ProductSync and ConnectData.
    this.fullProductAccessorProvider = ScopedProvider.create(FullProductAccessor_Factory.create(productAccessorProvider, productMediaAccessorProvider, productInternetAccessorProvider, productAddressAccessorProvider, productLinksAccessorProvider, productCommunicationAccessorProvider, productClassificationAccessorProvider, productMetadataAccessorProvider, productTipAccessorProvider, journeyAccessorProvider, journeySectionAccessorProvider));
    // ProductSummaryAccessor takes the database helper directly plus the tip accessor, unlike
    // FullProductAccessor, which works only through other accessors.
    this.productSummaryAccessorProvider = ScopedProvider.create(ProductSummaryAccessor_Factory.create(provideDatabaseProvider, productTipAccessorProvider));
    this.provideAccountServiceProvider = ScopedProvider.create(ServiceProvider_ProvideAccountServiceFactory.create(builder.serviceProvider, provideLogLevelProvider, provideRetrofitClientProvider));
    this.provideUserPreferenceProvider = ScopedProvider.create(DataProvider_ProvideUserPreferenceFactory.create(builder.dataProvider, provideApplicationContextProvider));
    // UserAccount combines the stored user preference, the account service, the product metadata
    // accessor and a transaction scope. The account service is also passed to ConnectData, which
    // additionally receives this UserAccount.
    this.userAccountProvider = ScopedProvider.create(UserAccount_Factory.create(provideUserPreferenceProvider, provideAccountServiceProvider, productMetadataAccessorProvider, transactionScopeProvider, provideApplicationContextProvider));
    // ConnectData has the widest dependency list here, including ProductSync, GeofenceManager and
    // UserAccount, so requesting it first constructs most of the graph. CurrentRegion depends on
    // it in initialize1.
    this.connectDataProvider = ScopedProvider.create(ConnectData_Factory.create(provideApplicationContextProvider, productSyncProvider, provideGeofenceManagerProvider, productMetadataAccessorProvider, precinctMetadataAccessorProvider, regionMetadataAccessorProvider, beaconMetadataAccessorProvider, fullProductAccessorProvider, regionAccessorProvider, productRegionAccessorProvider, productSummaryAccessorProvider, journeySectionAccessorProvider, productAccessorProvider, provideAccountServiceProvider, provideEventStreamProvider, userAccountProvider, transactionScopeProvider));
    // The PostPhotoAction provider is unscoped and stored on the proxy object. SocialActions then
    // reads it back from there, together with an unscoped PostMessageAction provider created
    // inline.
    this.au_com_tq_connect_lib_Proxy.postPhotoActionProvider = SocialActions$PostPhotoAction_Factory.create(provideApplicationContextProvider);
    this.socialActionsProvider = ScopedProvider.create(SocialActions_Factory.create(au_com_tq_connect_lib_Proxy.postPhotoActionProvider, SocialActions$PostMessageAction_Factory.create()));
  }

  /**
   * Second half of the wiring. It relies on fields assigned in initialize and must run after it.
   */
  private void initialize1(final Builder builder) {  
    this.provideYouTubeDataServiceProvider = ScopedProvider.create(ServiceProvider_ProvideYouTubeDataServiceFactory.create(builder.serviceProvider, provideLogLevelProvider, provideRetrofitClientProvider));
    this.provideWordPressServiceProvider = ScopedProvider.create(ServiceProvider_ProvideWordPressServiceFactory.create(builder.serviceProvider, provideLogLevelProvider, provideRetrofitClientProvider));
    this.provideTwitterServiceProvider = ScopedProvider.create(ServiceProvider_ProvideTwitterServiceFactory.create(builder.serviceProvider, provideLogLevelProvider, provideRetrofitClientProvider));
    // SocialMediaData draws on the three social services built just above plus the product search
    // service from initialize.
    this.provideSocialMediaDataProvider = ScopedProvider.create(DataProvider_ProvideSocialMediaDataFactory.create(builder.dataProvider, provideYouTubeDataServiceProvider, provideWordPressServiceProvider, provideTwitterServiceProvider, provideProductSearchServiceProvider));
    // Combines journey sections with product media through the same scoped accessors used
    // elsewhere.
    this.fullJourneySectionAccessorProvider = ScopedProvider.create(FullJourneySectionAccessor_Factory.create(journeySectionAccessorProvider, productMediaAccessorProvider));
    // CurrentRegion is scoped on top of ConnectData, and the lifecycle callbacks are scoped on top
    // of CurrentRegion. So the callbacks supplied to ConnectApplication observe the same
    // CurrentRegion that currentRegion() returns.
    this.currentRegionProvider = ScopedProvider.create(CurrentRegion_Factory.create(connectDataProvider));
    this.lifecycleCallbacksProvider = ScopedProvider.create(CurrentRegion$LifecycleCallbacks_Factory.create(currentRegionProvider));
    this.setOfActivityLifecycleCallbacksContribution1Provider = ApplicationModule_ProvideCurrentRegionLifecycleCallbacksFactory.create(builder.applicationModule, lifecycleCallbacksProvider);
    // SetFactory builds the set from its single contribution provider. It is not scoped, so each
    // get() assembles the set again from that contribution.
    this.setOfActivityLifecycleCallbacksProvider = SetFactory.<Application.ActivityLifecycleCallbacks>create(setOfActivityLifecycleCallbacksContribution1Provider);
    // The beacon activation check is scoped and reads the same experience-type and setup-completed
    // preferences as the geofence check, plus the enable-beacons preference.
    this.activateBeaconsCheckProvider = ScopedProvider.create(BeaconActivationService$ActivateBeaconsCheck_Factory.create(provideExperienceTypeProvider, provideSetupCompletedProvider, provideEnableBeaconsProvider));
    // The Application supertype gets a no-op injector. ConnectApplication then receives the
    // tracker, the lifecycle callback set, the setup-completed preference and both activation
    // checks from their providers.
    this.connectApplicationMembersInjector = ConnectApplication_MembersInjector.create(MembersInjectors.<Application>noOp(), provideAppTrackerProvider, setOfActivityLifecycleCallbacksProvider, provideSetupCompletedProvider, activateBeaconsCheckProvider, activateGeofencesCheckProvider);
  }

  /**
   * Each accessor returns its provider's get(). For scoped providers, the first call constructs
   * the object and whatever it depends on, and later calls return that same instance.
   */
  @Override
  public Picasso picasso() {
    return providePicassoProvider.get();
  }

  @Override
  public AppTracker analytics() {
    return provideAppTrackerProvider.get();
  }

  @Override
  public OkHttpClient httpClient() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public GoogleApiAvailability googleApi() {
    return provideGoogleApiAvailabilityProvider.get();
  }

  /**
   * Unlike the other accessors, this one goes through an unscoped provider, so each call asks the
   * ContextProvider module again.
   */
  @Override
  public Context applicationContext() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public ProductAccessor productAccessor() {
    return productAccessorProvider.get();
  }

  @Override
  public ProductMediaAccessor productMediaAccessor() {
    return productMediaAccessorProvider.get();
  }

  @Override
  public ProductLinksAccessor productLinksAccessor() {
    return productLinksAccessorProvider.get();
  }

  @Override
  public ProductMetadataAccessor productMetadataAccessor() {
    return productMetadataAccessorProvider.get();
  }

  @Override
  public RegionAccessor regionAccessor() {
    return regionAccessorProvider.get();
  }

  @Override
  public RegionMetadataAccessor regionMetadataAccessor() {
    return regionMetadataAccessorProvider.get();
  }

  @Override
  public RegisteredGeofenceAccessor registeredGeofenceAccessor() {
    return registeredGeofenceAccessorProvider.get();
  }

  @Override
  public RegionGeofenceAccessor regionGeofenceAccessor() {
    return regionGeofenceAccessorProvider.get();
  }

  @Override
  public BeaconMetadataAccessor beaconMetadataAccessor() {
    return beaconMetadataAccessorProvider.get();
  }

  @Override
  public PrecinctMetadataAccessor precinctMetadataAccessor() {
    return precinctMetadataAccessorProvider.get();
  }

  @Override
  public PrecinctAccessor precinctAccessor() {
    return precinctAccessorProvider.get();
  }

  @Override
  public ProductSummaryAccessor productSummaryAccessor() {
    return productSummaryAccessorProvider.get();
  }

  @Override
  public JourneySectionAccessor journeySectionAccessor() {
    return journeySectionAccessorProvider.get();
  }

  @Override
  public NotificationManager notificationManager() {
    return provideNotificationManagerProvider.get();
  }

  /**
   * The preference accessors from here on all come from scoped providers over one
   * SharedPreferences, so repeated calls return the same preference objects.
   */
  @Override
  public BooleanPreference setupCompleted() {
    return provideSetupCompletedProvider.get();
  }

  @Override
  public BooleanPreference usingAtdwOnline() {
    return provideUsingAtdwOnlineProvider.get();
  }

  @Override
  public IntPreference selectedExperience() {
    return provideExperienceTypeProvider.get();
  }

  @Override
  public BooleanPreference enableBeaconScanning() {
    return provideEnableBeaconsProvider.get();
  }

  @Override
  public IntPreference lastIntentRequestCode() {
    return provideNotificationIntentRequestCodeProvider.get();
  }

  @Override
  public EventStream eventStream() {
    return provideEventStreamProvider.get();
  }

  @Override
  public ProductSync productSync() {
    return productSyncProvider.get();
  }

  @Override
  public GeofenceManager geofenceManager() {
    return provideGeofenceManagerProvider.get();
  }

  /**
   * The first call may construct a large part of the graph, including sync, geofencing and
   * accounts, and that work runs synchronously on the calling thread.
   */
  @Override
  public ConnectData connectData() {
    return connectDataProvider.get();
  }

  @Override
  public UserAccount userAccount() {
    return userAccountProvider.get();
  }

  @Override
  public SocialActions socialActions() {
    return socialActionsProvider.get();
  }

  @Override
  public SocialMediaData socialMediaData() {
    return provideSocialMediaDataProvider.get();
  }

  @Override
  public FullJourneySectionAccessor fullJourneySectionAccessor() {
    return fullJourneySectionAccessorProvider.get();
  }

  @Override
  public CurrentRegion currentRegion() {
    return currentRegionProvider.get();
  }

  /**
   * Fills ConnectApplication's injected members; until this runs, this component has set none of
   * them. Calling it again supplies the same scoped instances but a newly assembled callback set.
   */
  @Override
  public void inject(ConnectApplication application) {
    connectApplicationMembersInjector.injectMembers(application);
  }

  /**
   * Collects module instances. Only contextProvider is required; build() gives every other missing
   * module its no-argument constructor.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
    private ContextProvider contextProvider;
    private DatabaseProvider databaseProvider;
    private NetworkProvider networkProvider;
    private DataProvider dataProvider;
    private PicassoProvider picassoProvider;
    private PreferenceProvider preferenceProvider;
    private GeofenceProvider geofenceProvider;
    private EventsProvider eventsProvider;
    private AnalyticsProvider analyticsProvider;
    private ServiceProvider serviceProvider;
    private FilesystemProvider filesystemProvider;
    
    private Builder() {  
    }
    
    /**
     * Fills in missing modules on this builder itself before constructing. Calling it again on the
     * same builder reuses those module objects but yields a new component with its own caches. It
     * throws IllegalStateException when contextProvider was never supplied, after
     * applicationModule may already have been defaulted.
     */
    public ApplicationComponent build() {  
      if (applicationModule == null) {
        this.applicationModule = new ApplicationModule();
      }
      // No default is created for ContextProvider, so a builder without it cannot produce a
      // component. The context, notification manager and SharedPreferences all come from this
      // module.
      if (contextProvider == null) {
        throw new IllegalStateException("contextProvider must be set");
      }
      if (databaseProvider == null) {
        this.databaseProvider = new DatabaseProvider();
      }
      if (networkProvider == null) {
        this.networkProvider = new NetworkProvider();
      }
      if (dataProvider == null) {
        this.dataProvider = new DataProvider();
      }
      if (picassoProvider == null) {
        this.picassoProvider = new PicassoProvider();
      }
      if (preferenceProvider == null) {
        this.preferenceProvider = new PreferenceProvider();
      }
      if (geofenceProvider == null) {
        this.geofenceProvider = new GeofenceProvider();
      }
      if (eventsProvider == null) {
        this.eventsProvider = new EventsProvider();
      }
      if (analyticsProvider == null) {
        this.analyticsProvider = new AnalyticsProvider();
      }
      if (serviceProvider == null) {
        this.serviceProvider = new ServiceProvider();
      }
      if (filesystemProvider == null) {
        this.filesystemProvider = new FilesystemProvider();
      }
      return new DaggerApplicationComponent(this);
    }
    
    /**
     * Setters reject null with a NullPointerException naming the module, so null cannot be used to
     * request a default; leave the setter uncalled instead. Each setter replaces any module set
     * earlier and returns the builder for chaining.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      return this;
    }
    
    /**
     * Supplying this module is what makes build() succeed. Setting it twice keeps only the last
     * instance.
     */
    public Builder contextProvider(ContextProvider contextProvider) {
      if (contextProvider == null) {
        throw new NullPointerException("contextProvider");
      }
      this.contextProvider = contextProvider;
      return this;
    }
    
    public Builder databaseProvider(DatabaseProvider databaseProvider) {
      if (databaseProvider == null) {
        throw new NullPointerException("databaseProvider");
      }
      this.databaseProvider = databaseProvider;
      return this;
    }
    
    /**
     * The network module supplies both HTTP clients, the response cache, the Retrofit client and
     * the log level.
     */
    public Builder networkProvider(NetworkProvider networkProvider) {
      if (networkProvider == null) {
        throw new NullPointerException("networkProvider");
      }
      this.networkProvider = networkProvider;
      return this;
    }
    
    public Builder dataProvider(DataProvider dataProvider) {
      if (dataProvider == null) {
        throw new NullPointerException("dataProvider");
      }
      this.dataProvider = dataProvider;
      return this;
    }
    
    public Builder picassoProvider(PicassoProvider picassoProvider) {
      if (picassoProvider == null) {
        throw new NullPointerException("picassoProvider");
      }
      this.picassoProvider = picassoProvider;
      return this;
    }
    
    /**
     * The preference module creates each preference over the shared SharedPreferences instance.
     */
    public Builder preferenceProvider(PreferenceProvider preferenceProvider) {
      if (preferenceProvider == null) {
        throw new NullPointerException("preferenceProvider");
      }
      this.preferenceProvider = preferenceProvider;
      return this;
    }
    
    public Builder geofenceProvider(GeofenceProvider geofenceProvider) {
      if (geofenceProvider == null) {
        throw new NullPointerException("geofenceProvider");
      }
      this.geofenceProvider = geofenceProvider;
      return this;
    }
    
    public Builder eventsProvider(EventsProvider eventsProvider) {
      if (eventsProvider == null) {
        throw new NullPointerException("eventsProvider");
      }
      this.eventsProvider = eventsProvider;
      return this;
    }
    
    public Builder analyticsProvider(AnalyticsProvider analyticsProvider) {
      if (analyticsProvider == null) {
        throw new NullPointerException("analyticsProvider");
      }
      this.analyticsProvider = analyticsProvider;
      return this;
    }
    
    /**
     * The service module supplies every REST service in this component, so a replacement here
     * changes product search, tips, account and the social services together.
     */
    public Builder serviceProvider(ServiceProvider serviceProvider) {
      if (serviceProvider == null) {
        throw new NullPointerException("serviceProvider");
      }
      this.serviceProvider = serviceProvider;
      return this;
    }
    
    public Builder filesystemProvider(FilesystemProvider filesystemProvider) {
      if (filesystemProvider == null) {
        throw new NullPointerException("filesystemProvider");
      }
      this.filesystemProvider = filesystemProvider;
      return this;
    }
  }
}
