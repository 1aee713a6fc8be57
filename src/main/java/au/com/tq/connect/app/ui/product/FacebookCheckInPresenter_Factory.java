/*
 * Supplies FacebookCheckInPresenter instances for injection. create() wraps one members injector
 * and two providers. Every get() constructs a new presenter, so callers never share one.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.lib.SocialActions;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new presenter with its constructor, taking every argument from its provider,
 * then runs member injection on it.
 */
public final class FacebookCheckInPresenter_Factory implements Factory<FacebookCheckInPresenter> {
  private final MembersInjector<FacebookCheckInPresenter> membersInjector;
  private final Provider<SocialActions> socialActionsProvider;
  private final Provider<AppTracker> analyticsProvider;

  public FacebookCheckInPresenter_Factory(
      MembersInjector<FacebookCheckInPresenter> membersInjector,
      Provider<SocialActions> socialActionsProvider,
      Provider<AppTracker> analyticsProvider) {
    // With assertions disabled, a null provider is not caught here and fails only at the first
    // get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert socialActionsProvider != null;
    this.socialActionsProvider = socialActionsProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public FacebookCheckInPresenter get() {
    // The providers are read again on each get(), so each presenter gets whatever they return at
    // that moment. Member injection runs only after the constructor has finished.
    FacebookCheckInPresenter instance = new FacebookCheckInPresenter(socialActionsProvider.get(), analyticsProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<FacebookCheckInPresenter> create(
      MembersInjector<FacebookCheckInPresenter> membersInjector,
      Provider<SocialActions> socialActionsProvider,
      Provider<AppTracker> analyticsProvider) {
    return new FacebookCheckInPresenter_Factory(membersInjector, socialActionsProvider, analyticsProvider);
  }
}
