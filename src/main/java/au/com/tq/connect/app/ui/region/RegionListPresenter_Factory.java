/*
 * Dagger factory that builds a new RegionListPresenter on each get() from the region accessor
 * provider, then injects its members.
 */
package au.com.tq.connect.app.ui.region;

import au.com.tq.connect.lib.accessor.RegionAccessor;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegionListPresenter_Factory implements Factory<RegionListPresenter> {
  private final MembersInjector<RegionListPresenter> membersInjector;
  private final Provider<RegionAccessor> regionAccessorProvider;

  public RegionListPresenter_Factory(
      MembersInjector<RegionListPresenter> membersInjector,
      Provider<RegionAccessor> regionAccessorProvider) {
    // Active only when assertions are enabled; otherwise a null shows up on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
  }

  @Override
  public RegionListPresenter get() {
    RegionListPresenter instance =
        new RegionListPresenter(
            regionAccessorProvider.get()
        );
    // Member injection follows construction, so the injected fields are unset inside the
    // constructor.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Does the same as the constructor, but returns the result under the Factory type.
   */
  public static Factory<RegionListPresenter> create(
      MembersInjector<RegionListPresenter> membersInjector,
      Provider<RegionAccessor> regionAccessorProvider) {
    return new RegionListPresenter_Factory(membersInjector, regionAccessorProvider);
  }
}
