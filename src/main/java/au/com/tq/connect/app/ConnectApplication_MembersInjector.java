/*
 * Injects ConnectApplication's fields. The constructor, or create, stores one provider per field
 * plus the injector for Application. injectMembers then runs the supertype injector and assigns
 * each field from its provider's get(). Field access is direct, so the injected fields must stay
 * non-private.
 */
package au.com.tq.connect.app;

import android.app.Application;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.notifications.activation.BeaconActivationService;
import au.com.tq.connect.app.notifications.activation.GeofenceActivationService;
import au.com.tq.connect.common.android.prefs.BooleanPreference;

import dagger.MembersInjector;

import java.util.Set;

import javax.inject.Provider;

public final class ConnectApplication_MembersInjector
    implements MembersInjector<ConnectApplication> {
  /**
   * Handles Application's own injections; it runs before any ConnectApplication field is set.
   */
  private final MembersInjector<Application> supertypeInjector;
  private final Provider<AppTracker> appTrackerProvider;
  private final Provider<Set<Application.ActivityLifecycleCallbacks>> lifecycleCallbacksProvider;
  private final Provider<BooleanPreference> setupCompletedProvider;
  private final Provider<BeaconActivationService.ActivateBeaconsCheck> activateBeaconsCheckProvider;
  private final Provider<GeofenceActivationService.ActivateGeofencesCheck> activateGeofencesCheckProvider;

  public ConnectApplication_MembersInjector(
      MembersInjector<Application> supertypeInjector,
      Provider<AppTracker> appTrackerProvider,
      Provider<Set<Application.ActivityLifecycleCallbacks>> lifecycleCallbacksProvider,
      Provider<BooleanPreference> setupCompletedProvider,
      Provider<BeaconActivationService.ActivateBeaconsCheck> activateBeaconsCheckProvider,
      Provider<GeofenceActivationService.ActivateGeofencesCheck> activateGeofencesCheckProvider) {
    // These asserts only run when assertions are enabled, so otherwise a null argument surfaces
    // later as a NullPointerException inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert appTrackerProvider != null;
    this.appTrackerProvider = appTrackerProvider;
    assert lifecycleCallbacksProvider != null;
    this.lifecycleCallbacksProvider = lifecycleCallbacksProvider;
    assert setupCompletedProvider != null;
    this.setupCompletedProvider = setupCompletedProvider;
    assert activateBeaconsCheckProvider != null;
    this.activateBeaconsCheckProvider = activateBeaconsCheckProvider;
    assert activateGeofencesCheckProvider != null;
    this.activateGeofencesCheckProvider = activateGeofencesCheckProvider;
  }

  @Override
  public void injectMembers(ConnectApplication instance) {
    // Fails immediately with an explicit message rather than inside the supertype injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are filled first, so Application's injections are in place before the
    // subclass fields.
    supertypeInjector.injectMembers(instance);
    // Whether each get() returns a new or a shared instance depends on how the provider is scoped,
    // not on this class.
    instance.appTracker = appTrackerProvider.get();
    instance.lifecycleCallbacks = lifecycleCallbacksProvider.get();
    instance.setupCompleted = setupCompletedProvider.get();
    instance.activateBeaconsCheck = activateBeaconsCheckProvider.get();
    instance.activateGeofencesCheck = activateGeofencesCheckProvider.get();
  }

  /**
   * A static factory that takes the same arguments, in the same order, as the constructor.
   */
  public static MembersInjector<ConnectApplication> create(
      MembersInjector<Application> supertypeInjector,
      Provider<AppTracker> appTrackerProvider,
      Provider<Set<Application.ActivityLifecycleCallbacks>> lifecycleCallbacksProvider,
      Provider<BooleanPreference> setupCompletedProvider,
      Provider<BeaconActivationService.ActivateBeaconsCheck> activateBeaconsCheckProvider,
      Provider<GeofenceActivationService.ActivateGeofencesCheck> activateGeofencesCheckProvider) {
    return new ConnectApplication_MembersInjector(
        supertypeInjector,
        appTrackerProvider,
        lifecycleCallbacksProvider,
        setupCompletedProvider,
        activateBeaconsCheckProvider,
        activateGeofencesCheckProvider);
  }
}
