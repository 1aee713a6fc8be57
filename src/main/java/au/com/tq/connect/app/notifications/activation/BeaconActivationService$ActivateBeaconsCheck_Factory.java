/*
 * Builds BeaconActivationService.ActivateBeaconsCheck instances from three preference providers
 * for dependency injection. Each get() call reads every provider and passes the results to the
 * check's constructor. The static create() wraps the same three providers in a new factory. The
 * provider fields are fixed at construction, so every check this factory builds draws from the
 * same sources.
 */
package au.com.tq.connect.app.notifications.activation;

import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BeaconActivationService$ActivateBeaconsCheck_Factory implements Factory<BeaconActivationService.ActivateBeaconsCheck> {
  private final Provider<IntPreference> experienceTypeProvider;
  
  private final Provider<BooleanPreference> systemSetupCompletedProvider;
  
  private final Provider<BooleanPreference> enableBeaconsProvider;
  
  public BeaconActivationService$ActivateBeaconsCheck_Factory(Provider<IntPreference> experienceTypeProvider, Provider<BooleanPreference> systemSetupCompletedProvider, Provider<BooleanPreference> enableBeaconsProvider) {  
    assert experienceTypeProvider != null;
    this.experienceTypeProvider = experienceTypeProvider;
    assert systemSetupCompletedProvider != null;
    this.systemSetupCompletedProvider = systemSetupCompletedProvider;
    assert enableBeaconsProvider != null;
    this.enableBeaconsProvider = enableBeaconsProvider;
  }

  @Override
  public BeaconActivationService.ActivateBeaconsCheck get() {  
    // Arguments follow the constructor's order: experience type, then setup-completed flag, then
    // beacon-enable flag. This differs from the order in which the check declares its own fields,
    // so a new preference must be added in constructor order here.
    return new BeaconActivationService.ActivateBeaconsCheck(experienceTypeProvider.get(), systemSetupCompletedProvider.get(), enableBeaconsProvider.get());
  }

  public static Factory<BeaconActivationService.ActivateBeaconsCheck> create(Provider<IntPreference> experienceTypeProvider, Provider<BooleanPreference> systemSetupCompletedProvider, Provider<BooleanPreference> enableBeaconsProvider) {  
    return new BeaconActivationService$ActivateBeaconsCheck_Factory(experienceTypeProvider, systemSetupCompletedProvider, enableBeaconsProvider);
  }
}
