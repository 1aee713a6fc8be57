/*
 * Dagger factory that builds a RegionSelectPresenter from the region accessor and current-region
 * providers, then runs the members injector on the new instance.
 */
package au.com.tq.connect.app.ui.region;

import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.lib.accessor.RegionAccessor;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegionSelectPresenter_Factory implements Factory<RegionSelectPresenter> {
  private final MembersInjector<RegionSelectPresenter> membersInjector;
  private final Provider<RegionAccessor> regionAccessorProvider;
  private final Provider<CurrentRegion> currentRegionProvider;

  public RegionSelectPresenter_Factory(
      MembersInjector<RegionSelectPresenter> membersInjector,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<CurrentRegion> currentRegionProvider) {
    // These checks only act when the JVM runs with assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
    assert currentRegionProvider != null;
    this.currentRegionProvider = currentRegionProvider;
  }

  @Override
  public RegionSelectPresenter get() {
    // Each get() asks both providers again and returns a new presenter; nothing is cached here.
    RegionSelectPresenter instance =
        new RegionSelectPresenter(
            regionAccessorProvider.get(),
            currentRegionProvider.get()
        );
    // Members injection runs after the constructor, so injected fields are not yet set while it
    // runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RegionSelectPresenter> create(
      MembersInjector<RegionSelectPresenter> membersInjector,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<CurrentRegion> currentRegionProvider) {
    return new RegionSelectPresenter_Factory(
        membersInjector, regionAccessorProvider, currentRegionProvider);
  }
}
