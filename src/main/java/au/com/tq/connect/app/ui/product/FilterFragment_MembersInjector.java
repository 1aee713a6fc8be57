/*
 * Fills FilterFragment's injected members. It first runs the injector for its ConnectFragment
 * supertype, then sets currentRegion from the provider.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.app.ui.ConnectFragment;
import au.com.tq.connect.app.ui.CurrentRegion;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterFragment_MembersInjector implements MembersInjector<FilterFragment> {
  private final MembersInjector<ConnectFragment<FilterFragment.Injector>> supertypeInjector;
  private final Provider<CurrentRegion> currentRegionProvider;

  public FilterFragment_MembersInjector(
      MembersInjector<ConnectFragment<FilterFragment.Injector>> supertypeInjector,
      Provider<CurrentRegion> currentRegionProvider) {  
    // These asserts only run when assertions are enabled. Otherwise a null argument is stored here
    // and fails only when injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert currentRegionProvider != null;
    this.currentRegionProvider = currentRegionProvider;
  }

  @Override
  public void injectMembers(FilterFragment instance) {  
    // Checks explicitly, rather than letting the supertype injector hit the null first.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    // Base-class members are filled before this class's own field.
    supertypeInjector.injectMembers(instance);  
    // Whether each injection gets a new CurrentRegion or a shared one depends on how the provider
    // is bound.
    instance.currentRegion = currentRegionProvider.get();
    
  }

  /**
   * Static factory with the same arguments as the constructor.
   */
  public static MembersInjector<FilterFragment> create(MembersInjector<ConnectFragment<FilterFragment.Injector>> supertypeInjector, Provider<CurrentRegion> currentRegionProvider) {    return new FilterFragment_MembersInjector(supertypeInjector, currentRegionProvider);  }
}
