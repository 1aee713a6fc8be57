/*
 * Forwards ApplicationComponent.geofenceManager() into ReregistrationService injection. build()
 * requires an ApplicationComponent; initialize then makes one forwarding Factory and hands it to
 * the service's members injector, and inject fills an existing service instance.
 */
package au.com.tq.connect.app.notifications.activation;

import android.app.IntentService;

import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.lib.geofence.GeofenceManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Takes the GeofenceManager from the ApplicationComponent and injects it into a
 * ReregistrationService. The manager is scoped in the application component, so every service
 * gets the same one.
 */
public final class DaggerReregistrationServiceComponent implements ReregistrationServiceComponent {
  /**
   * Forwards each get() to the application component; this component keeps no GeofenceManager
   * itself.
   */
  private Provider<GeofenceManager> geofenceManagerProvider;

  private MembersInjector<GeofenceActivationService.ReregistrationService> reregistrationServiceMembersInjector;

  private DaggerReregistrationServiceComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * The bridge must be assigned before the members injector is created, since create receives the
   * field's current value.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    // Copies applicationComponent when constructed; a null from geofenceManager() becomes a
    // NullPointerException.
    this.geofenceManagerProvider = new Factory<GeofenceManager>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
      @Override public GeofenceManager get() {
        GeofenceManager provided = applicationComponent.geofenceManager();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // The no-op injector stands for IntentService, which has nothing injected here.
    this.reregistrationServiceMembersInjector = GeofenceActivationService$ReregistrationService_MembersInjector.create(MembersInjectors.<IntentService>noOp(), geofenceManagerProvider);
  }

  @Override
  public void inject(GeofenceActivationService.ReregistrationService service) {  
    reregistrationServiceMembersInjector.injectMembers(service);
  }

  /**
   * build() throws IllegalStateException when no component was given. The setter throws
   * NullPointerException on null and returns this for chaining.
   */
  public static final class Builder {
    private ApplicationComponent applicationComponent;
  
    private Builder() {  
    }
  
    public ReregistrationServiceComponent build() {  
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerReregistrationServiceComponent(this);
    }
  
    public Builder applicationComponent(ApplicationComponent applicationComponent) {  
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
