/*
 * Holds a members injector and three providers, fixed at construction. Nothing is asked of the
 * providers until get() runs, and each call asks each of them again.
 */
package au.com.tq.connect.app.ui.setup;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.account.UserAccount;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the presenter by constructor injection, then injects members. Each get() returns a new
 * instance.
 */
public final class MyTripPresenter_Factory implements Factory<MyTripPresenter> {
  private final MembersInjector<MyTripPresenter> membersInjector;

  private final Provider<UserAccount> userAccountProvider;

  private final Provider<RegionAccessor> regionAccessorProvider;

  private final Provider<AppTracker> trackerProvider;

  public MyTripPresenter_Factory(
      MembersInjector<MyTripPresenter> membersInjector,
      Provider<UserAccount> userAccountProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<AppTracker> trackerProvider) {
    // These asserts run only with assertions enabled (java -ea). Otherwise a null argument is
    // stored, and get() fails later with a NullPointerException.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert userAccountProvider != null;
    this.userAccountProvider = userAccountProvider;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public MyTripPresenter get() {
    // The three provider values are passed in the constructor's parameter order: user account,
    // region accessor, tracker.
    MyTripPresenter instance =
        new MyTripPresenter(
            userAccountProvider.get(), regionAccessorProvider.get(), trackerProvider.get());
    // Injection runs after the constructor returns, so members set here are still unset while the
    // constructor runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Same as calling the constructor, under the same null rules.
   */
  public static Factory<MyTripPresenter> create(
      MembersInjector<MyTripPresenter> membersInjector,
      Provider<UserAccount> userAccountProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<AppTracker> trackerProvider) {
    return new MyTripPresenter_Factory(
        membersInjector, userAccountProvider, regionAccessorProvider, trackerProvider);
  }
}
