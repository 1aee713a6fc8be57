/*
 * Fills a DrivesFilterFragment's injected fields: first whatever the base fragment type needs,
 * then regionAccessor and currentRegion from their providers. Each injection calls get on the
 * providers again, so whether instances are shared depends on how they are bound. Null constructor
 * arguments are caught by assert only when assertions are enabled, while a null target always
 * throws NullPointerException.
 */
package au.com.tq.connect.app.ui.product.drives;

import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.lib.accessor.RegionAccessor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DrivesFilterFragment_MembersInjector implements MembersInjector<DrivesFilterFragment> {
  private final MembersInjector<BaseActivity.BaseFragment<DrivesFilterFragment.Injector>> supertypeInjector;
  private final Provider<RegionAccessor> regionAccessorProvider;
  private final Provider<CurrentRegion> currentRegionProvider;

  public DrivesFilterFragment_MembersInjector(MembersInjector<BaseActivity.BaseFragment<DrivesFilterFragment.Injector>> supertypeInjector, Provider<RegionAccessor> regionAccessorProvider, Provider<CurrentRegion> currentRegionProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
    assert currentRegionProvider != null;
    this.currentRegionProvider = currentRegionProvider;
  }

  @Override
  public void injectMembers(DrivesFilterFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled before this class's own.
    supertypeInjector.injectMembers(instance);
    instance.regionAccessor = regionAccessorProvider.get();
    instance.currentRegion = currentRegionProvider.get();
  }

  /**
   * Static equivalent of the constructor, with the same argument rules.
   */
  public static MembersInjector<DrivesFilterFragment> create(MembersInjector<BaseActivity.BaseFragment<DrivesFilterFragment.Injector>> supertypeInjector, Provider<RegionAccessor> regionAccessorProvider, Provider<CurrentRegion> currentRegionProvider) {  
      return new DrivesFilterFragment_MembersInjector(supertypeInjector, regionAccessorProvider, currentRegionProvider);
  }
}
