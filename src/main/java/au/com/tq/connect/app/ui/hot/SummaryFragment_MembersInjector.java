/*
 * Fills a SummaryFragment's injected fields: the base-class members first through the supertype
 * injector, then picasso from its provider. The constructor and create only store the two
 * dependencies, and nothing is fetched until injectMembers runs.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.app.base.PresenterFragment;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SummaryFragment_MembersInjector implements
    MembersInjector<SummaryFragment> {
  private final MembersInjector<PresenterFragment<SummaryFragment.Injector, SummaryView, SummaryPresenter>>
      supertypeInjector;
  private final Provider<Picasso> picassoProvider;

  public SummaryFragment_MembersInjector(
      MembersInjector<PresenterFragment<SummaryFragment.Injector, SummaryView, SummaryPresenter>> supertypeInjector,
      Provider<Picasso> picassoProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public void injectMembers(SummaryFragment instance) {
    // A null fragment is rejected before any member is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so PresenterFragment's members are set before this class's own
    // field. Picasso is asked for on every call, and the provider decides whether the instance is
    // shared.
    supertypeInjector.injectMembers(instance);
    instance.picasso = picassoProvider.get();
  }

  public static MembersInjector<SummaryFragment> create(
      MembersInjector<PresenterFragment<SummaryFragment.Injector, SummaryView, SummaryPresenter>> supertypeInjector,
      Provider<Picasso> picassoProvider) {
    return new SummaryFragment_MembersInjector(supertypeInjector, picassoProvider);
  }
}
