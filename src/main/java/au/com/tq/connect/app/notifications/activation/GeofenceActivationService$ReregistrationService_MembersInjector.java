/*
 * Fills the injected fields of GeofenceActivationService.ReregistrationService. injectMembers
 * first runs the injector for the IntentService supertype. It then stores a GeofenceManager from
 * its provider directly into the service's geofenceManager field, which must stay visible to this
 * same-package class. create() builds an injector from the two inputs.
 */
package au.com.tq.connect.app.notifications.activation;

import android.app.IntentService;

import au.com.tq.connect.lib.geofence.GeofenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeofenceActivationService$ReregistrationService_MembersInjector implements MembersInjector<GeofenceActivationService.ReregistrationService> {
  private final MembersInjector<IntentService> supertypeInjector;
  
  private final Provider<GeofenceManager> geofenceManagerProvider;
  
  public GeofenceActivationService$ReregistrationService_MembersInjector(MembersInjector<IntentService> supertypeInjector, Provider<GeofenceManager> geofenceManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert geofenceManagerProvider != null;
    this.geofenceManagerProvider = geofenceManagerProvider;
  }

  @Override
  public void injectMembers(GeofenceActivationService.ReregistrationService instance) {  
    // A null instance fails with an explicit message before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is queried again on every injection, after the supertype step has finished.
    instance.geofenceManager = geofenceManagerProvider.get();
  }

  public static MembersInjector<GeofenceActivationService.ReregistrationService> create(MembersInjector<IntentService> supertypeInjector, Provider<GeofenceManager> geofenceManagerProvider) {  
    return new GeofenceActivationService$ReregistrationService_MembersInjector(supertypeInjector, geofenceManagerProvider);
  }
}
