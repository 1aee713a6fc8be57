/*
 * Wires NotificationService and its four handler types to the ApplicationComponent. The Builder
 * takes a non-null ApplicationComponent, and build() refuses to run without one. The constructor
 * then calls initialize once, which creates one forwarding Factory per application binding and
 * feeds those into the handler factories and the service's members injector. Each forwarding
 * factory passes get() straight to the matching ApplicationComponent method, so this component
 * stores no instances itself. inject and the four handler accessors only use what initialize set
 * up.
 */
package au.com.tq.connect.app.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;

import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.PrecinctAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.accessor.RegionGeofenceAccessor;
import au.com.tq.connect.lib.db.accessor.BeaconMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.PrecinctMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.RegisteredGeofenceAccessor;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds the four notification handlers from the ApplicationComponent's accessors, preferences and
 * services, and injects NotificationService. The handlers are unscoped: each get() builds a new one,
 * while the accessors and preferences they take are the application's scoped instances. The
 * experience type is the application's selectedExperience(), the request code counter its
 * lastIntentRequestCode().
 */
public final class DaggerNotificationServiceComponent implements NotificationServiceComponent {
  /**
   * Each provider field is assigned once in initialize and never changed. Each forwarding one
   * calls the ApplicationComponent method named like the field without the Provider suffix, for
   * example regionGeofenceAccessor().
   */
  private Provider<RegionGeofenceAccessor> regionGeofenceAccessorProvider;

  private Provider<RegionMetadataAccessor> regionMetadataAccessorProvider;

  private Provider<BeaconMetadataAccessor> beaconMetadataAccessorProvider;

  private Provider<PrecinctMetadataAccessor> precinctMetadataAccessorProvider;

  private Provider<NotificationManager> notificationManagerProvider;

  private Provider<Context> applicationContextProvider;

  private Provider<ConnectData> connectDataProvider;

  private Provider<AppTracker> analyticsProvider;

  /**
   * Shared by the region, precinct and beacon handlers and by the service's own injection; the
   * product handler does not take it.
   */
  private Provider<IntPreference> selectedExperienceProvider;

  /**
   * All four handler factories receive this same bridge.
   */
  private Provider<IntPreference> lastIntentRequestCodeProvider;

  /**
   * Set from the handler factory using bridges already assigned above. create receives field
   * values as they stand at that moment, so a bridge assigned later would be passed as null.
   */
  private Provider<NotificationService.RegionNotificationHandler> regionNotificationHandlerProvider;

  /**
   * Taken by both the product and the beacon handler factories.
   */
  private Provider<ProductAccessor> productAccessorProvider;

  private Provider<ProductMetadataAccessor> productMetadataAccessorProvider;

  private Provider<NotificationService.ProductNotificationHandler> productNotificationHandlerProvider;

  private Provider<PrecinctAccessor> precinctAccessorProvider;

  private Provider<RegionAccessor> regionAccessorProvider;

  private Provider<NotificationService.PrecinctNotificationHandler> precinctNotificationHandlerProvider;

  /**
   * Goes straight into NotificationService's members injector; no handler takes it.
   */
  private Provider<RegisteredGeofenceAccessor> registeredGeofenceAccessorProvider;

  private Provider<NotificationService.BeaconNotificationHandler> beaconNotificationHandlerProvider;

  /**
   * Used only by the service's members injector.
   */
  private Provider<BooleanPreference> setupCompletedProvider;

  /**
   * Fills NotificationService's injected members. The no-op injector passed for the IntentService
   * superclass means nothing is injected at that level.
   */
  private MembersInjector<NotificationService> notificationServiceMembersInjector;

  /**
   * Private, so instances come only from Builder.build(), which has already checked that
   * applicationComponent is set; the assert adds nothing when assertions are off.
   */
  private DaggerNotificationServiceComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns an empty Builder; applicationComponent must be supplied before build().
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters here. Each handler factory and the members injector receive provider field
   * values as they stand when created, so every bridge a consumer needs is assigned above it;
   * calling a create earlier would pass null for the missing providers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    // Each anonymous Factory copies builder.applicationComponent into its own final field when
    // constructed, so a later call to the Builder's setter does not reach an already built
    // component. get() calls the application component every time and turns a null into
    // NullPointerException.
    this.regionGeofenceAccessorProvider = new Factory<RegionGeofenceAccessor>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public RegionGeofenceAccessor get() {
        RegionGeofenceAccessor provided = applicationComponent.regionGeofenceAccessor();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.regionMetadataAccessorProvider = new Factory<RegionMetadataAccessor>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public RegionMetadataAccessor get() {
        RegionMetadataAccessor provided = applicationComponent.regionMetadataAccessor();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.beaconMetadataAccessorProvider = new Factory<BeaconMetadataAccessor>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public BeaconMetadataAccessor get() {
        BeaconMetadataAccessor provided = applicationComponent.beaconMetadataAccessor();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.precinctMetadataAccessorProvider = new Factory<PrecinctMetadataAccessor>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public PrecinctMetadataAccessor get() {
        PrecinctMetadataAccessor provided = applicationComponent.precinctMetadataAccessor();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // The NotificationManager bridge is passed to all four handler factories.
    this.notificationManagerProvider = new Factory<NotificationManager>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public NotificationManager get() {
        NotificationManager provided = applicationComponent.notificationManager();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // Context and ConnectData are likewise passed to every handler factory.
    this.applicationContextProvider = new Factory<Context>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public Context get() {
        Context provided = applicationComponent.applicationContext();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.connectDataProvider = new Factory<ConnectData>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public ConnectData get() {
        ConnectData provided = applicationComponent.connectData();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // Taken by the region, product and precinct handlers; the beacon handler factory receives no
    // tracker.
    this.analyticsProvider = new Factory<AppTracker>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public AppTracker get() {
        AppTracker provided = applicationComponent.analytics();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.selectedExperienceProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public IntPreference get() {
        IntPreference provided = applicationComponent.selectedExperience();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.lastIntentRequestCodeProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public IntPreference get() {
        IntPreference provided = applicationComponent.lastIntentRequestCode();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // Ten providers in the order the region handler factory's create takes them. Apart from the
    // two IntPreference bridges each argument has a distinct type. Swapping
    // selectedExperienceProvider and lastIntentRequestCodeProvider would still compile but would
    // give each handler the other preference.
    this.regionNotificationHandlerProvider = NotificationService$RegionNotificationHandler_Factory.create(regionGeofenceAccessorProvider, regionMetadataAccessorProvider, beaconMetadataAccessorProvider, precinctMetadataAccessorProvider, notificationManagerProvider, applicationContextProvider, connectDataProvider, analyticsProvider, selectedExperienceProvider, lastIntentRequestCodeProvider);
    this.productAccessorProvider = new Factory<ProductAccessor>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public ProductAccessor get() {
        ProductAccessor provided = applicationComponent.productAccessor();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.productMetadataAccessorProvider = new Factory<ProductMetadataAccessor>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public ProductMetadataAccessor get() {
        ProductMetadataAccessor provided = applicationComponent.productMetadataAccessor();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // The only IntPreference this handler receives is the request code bridge; the selected
    // experience is not among its seven providers.
    this.productNotificationHandlerProvider = NotificationService$ProductNotificationHandler_Factory.create(productAccessorProvider, productMetadataAccessorProvider, notificationManagerProvider, applicationContextProvider, connectDataProvider, analyticsProvider, lastIntentRequestCodeProvider);
    this.precinctAccessorProvider = new Factory<PrecinctAccessor>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public PrecinctAccessor get() {
        PrecinctAccessor provided = applicationComponent.precinctAccessor();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.regionAccessorProvider = new Factory<RegionAccessor>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public RegionAccessor get() {
        RegionAccessor provided = applicationComponent.regionAccessor();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // Eleven providers, the most of any handler. It reuses the beacon and region metadata bridges
    // made for the region handler, plus the precinct and region accessors assigned just above; the
    // two IntPreference arguments must stay in this order.
    this.precinctNotificationHandlerProvider = NotificationService$PrecinctNotificationHandler_Factory.create(precinctAccessorProvider, precinctMetadataAccessorProvider, beaconMetadataAccessorProvider, regionMetadataAccessorProvider, regionAccessorProvider, notificationManagerProvider, applicationContextProvider, connectDataProvider, analyticsProvider, selectedExperienceProvider, lastIntentRequestCodeProvider);
    this.registeredGeofenceAccessorProvider = new Factory<RegisteredGeofenceAccessor>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public RegisteredGeofenceAccessor get() {
        RegisteredGeofenceAccessor provided = applicationComponent.registeredGeofenceAccessor();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // Arguments start with the context here, unlike the other handler factories. The two
    // IntPreference bridges again sit last and must keep their positions.
    this.beaconNotificationHandlerProvider = NotificationService$BeaconNotificationHandler_Factory.create(applicationContextProvider, connectDataProvider, notificationManagerProvider, beaconMetadataAccessorProvider, regionMetadataAccessorProvider, precinctMetadataAccessorProvider, regionAccessorProvider, productAccessorProvider, selectedExperienceProvider, lastIntentRequestCodeProvider);
    // The last bridge, needed only by the service injector created next.
    this.setupCompletedProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public BooleanPreference get() {
        BooleanPreference provided = applicationComponent.setupCompleted();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // Created last because it takes all four handler providers together with the registered
    // geofence, selected experience and setup completed bridges.
    this.notificationServiceMembersInjector = NotificationService_MembersInjector.create(MembersInjectors.<IntentService>noOp(), regionNotificationHandlerProvider, productNotificationHandlerProvider, precinctNotificationHandlerProvider, registeredGeofenceAccessorProvider, beaconNotificationHandlerProvider, selectedExperienceProvider, setupCompletedProvider);
  }

  @Override
  public void inject(NotificationService service) {  
    notificationServiceMembersInjector.injectMembers(service);
  }

  @Override
  public NotificationService.BeaconNotificationHandler beaconNotificationHandler() {  
    return beaconNotificationHandlerProvider.get();
  }

  @Override
  public NotificationService.PrecinctNotificationHandler precinctNotificationHandler() {  
    return precinctNotificationHandlerProvider.get();
  }

  @Override
  public NotificationService.ProductNotificationHandler productNotificationHandler() {  
    return productNotificationHandlerProvider.get();
  }

  @Override
  public NotificationService.RegionNotificationHandler regionNotificationHandler() {  
    return regionNotificationHandlerProvider.get();
  }

  /**
   * Holds the single dependency. The setter rejects null at once, and build() throws
   * IllegalStateException if it was never called, so initialize never sees a null component.
   */
  public static final class Builder {
    private ApplicationComponent applicationComponent;
  
    private Builder() {  
    }
  
    public NotificationServiceComponent build() {  
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerNotificationServiceComponent(this);
    }
  
    /**
     * Returns this so the call can be chained before build().
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {  
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
