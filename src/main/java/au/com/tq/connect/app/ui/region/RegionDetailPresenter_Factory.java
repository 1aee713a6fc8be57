/*
 * Dagger factory that makes a new RegionDetailPresenter on each get(), handing it a region
 * accessor, the current region, ConnectData and an AppTracker, and then injecting its members.
 */
package au.com.tq.connect.app.ui.region;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.RegionAccessor;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every field is final and set once, so a factory always draws from the same five sources.
 */
public final class RegionDetailPresenter_Factory implements Factory<RegionDetailPresenter> {
  private final MembersInjector<RegionDetailPresenter> membersInjector;
  private final Provider<RegionAccessor> regionAccessorProvider;
  private final Provider<CurrentRegion> currentRegionProvider;
  private final Provider<ConnectData> connectDataProvider;
  private final Provider<AppTracker> analyticsProvider;

  public RegionDetailPresenter_Factory(
      MembersInjector<RegionDetailPresenter> membersInjector,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<CurrentRegion> currentRegionProvider,
      Provider<ConnectData> connectDataProvider,
      Provider<AppTracker> analyticsProvider) {
    // Checked only when assertions are enabled; otherwise a null shows up as a
    // NullPointerException on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
    assert currentRegionProvider != null;
    this.currentRegionProvider = currentRegionProvider;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public RegionDetailPresenter get() {
    // Arguments are pulled in constructor order, with one get() per provider per call, so each
    // presenter receives whatever each provider returns at that moment.
    RegionDetailPresenter instance =
        new RegionDetailPresenter(
            regionAccessorProvider.get(),
            currentRegionProvider.get(),
            connectDataProvider.get(),
            analyticsProvider.get()
        );
    // Runs after construction, so the injected fields are not yet set while the constructor runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that does the same as the constructor but returns the result under the
   * Factory type.
   */
  public static Factory<RegionDetailPresenter> create(
      MembersInjector<RegionDetailPresenter> membersInjector,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<CurrentRegion> currentRegionProvider,
      Provider<ConnectData> connectDataProvider,
      Provider<AppTracker> analyticsProvider) {
    return new RegionDetailPresenter_Factory(
        membersInjector, regionAccessorProvider, currentRegionProvider, connectDataProvider,
        analyticsProvider);
  }
}
