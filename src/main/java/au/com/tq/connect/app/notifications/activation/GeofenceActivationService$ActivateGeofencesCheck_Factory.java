/*
 * Supplies GeofenceActivationService.ActivateGeofencesCheck for dependency injection from two
 * preference providers. get() reads the experience-type and setup-completed providers on each call
 * and builds a check with them in constructor order. The static create() wraps the same pair in a
 * new factory.
 */
package au.com.tq.connect.app.notifications.activation;

import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeofenceActivationService$ActivateGeofencesCheck_Factory implements Factory<GeofenceActivationService.ActivateGeofencesCheck> {
  private final Provider<IntPreference> experienceTypeProvider;
  
  private final Provider<BooleanPreference> systemSetupCompletedProvider;
  
  public GeofenceActivationService$ActivateGeofencesCheck_Factory(Provider<IntPreference> experienceTypeProvider, Provider<BooleanPreference> systemSetupCompletedProvider) {  
    assert experienceTypeProvider != null;
    this.experienceTypeProvider = experienceTypeProvider;
    assert systemSetupCompletedProvider != null;
    this.systemSetupCompletedProvider = systemSetupCompletedProvider;
  }

  @Override
  public GeofenceActivationService.ActivateGeofencesCheck get() {  
    // A new check object is built on every get() call; this factory caches no instance.
    return new GeofenceActivationService.ActivateGeofencesCheck(experienceTypeProvider.get(), systemSetupCompletedProvider.get());
  }

  public static Factory<GeofenceActivationService.ActivateGeofencesCheck> create(Provider<IntPreference> experienceTypeProvider, Provider<BooleanPreference> systemSetupCompletedProvider) {  
    return new GeofenceActivationService$ActivateGeofencesCheck_Factory(experienceTypeProvider, systemSetupCompletedProvider);
  }
}
