/*
 * Fills a RegionDetailFragment's injected members. injectMembers first lets the supertype injector
 * fill the PresenterFragment base, then sets picasso from its provider, fetched on each call.
 * create only wraps the constructor.
 */
package au.com.tq.connect.app.ui.region;

import au.com.tq.connect.app.base.PresenterFragment;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegionDetailFragment_MembersInjector implements MembersInjector<RegionDetailFragment> {
  private final MembersInjector<PresenterFragment<RegionDetailFragment.Injector, RegionDetailView, RegionDetailPresenter>> supertypeInjector;
  private final Provider<Picasso> picassoProvider;

  public RegionDetailFragment_MembersInjector(
      MembersInjector<PresenterFragment<RegionDetailFragment.Injector, RegionDetailView, RegionDetailPresenter>> supertypeInjector, Provider<Picasso> picassoProvider) {  
    // These null checks are assert statements, so they only run when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public void injectMembers(RegionDetailFragment instance) {  
    // A null instance is rejected before either injector is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.picasso = picassoProvider.get();
  }

  public static MembersInjector<RegionDetailFragment> create(
      MembersInjector<PresenterFragment<RegionDetailFragment.Injector, RegionDetailView, RegionDetailPresenter>> supertypeInjector, Provider<Picasso> picassoProvider) {  
      return new RegionDetailFragment_MembersInjector(supertypeInjector, picassoProvider);
  }
}
