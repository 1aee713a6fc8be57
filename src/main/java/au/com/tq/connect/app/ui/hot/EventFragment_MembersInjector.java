/*
 * Fills the injected fields of an EventFragment. Each injectMembers call first hands the fragment
 * to the supertype injector for the PresenterFragment part. It then asks the two providers for a
 * Picasso and a ShareMenuHelper and writes them straight into the fragment's package-private
 * fields. create() only wraps the constructor.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.atdw.entity.ProductDetail;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventFragment_MembersInjector implements MembersInjector<EventFragment> {
  private final MembersInjector<PresenterFragment<EventFragment.Injector, WhatsHotDetailView<ProductDetail>, EventPresenter>>
      supertypeInjector;
  private final Provider<Picasso> picassoProvider;
  private final Provider<ShareMenuHelper> shareMenuHelperProvider;

  public EventFragment_MembersInjector(
      MembersInjector<PresenterFragment<EventFragment.Injector, WhatsHotDetailView<ProductDetail>, EventPresenter>>
          supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<ShareMenuHelper> shareMenuHelperProvider) {
    // These asserts run only when assertions are enabled, so otherwise the constructor does not
    // reject null providers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert shareMenuHelperProvider != null;
    this.shareMenuHelperProvider = shareMenuHelperProvider;
  }

  @Override
  public void injectMembers(EventFragment instance) {
    // Unlike the asserts, this check always runs, so a null fragment fails here rather than inside
    // the supertype injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class part is injected first, then this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.picasso = picassoProvider.get();
    instance.shareMenuHelper = shareMenuHelperProvider.get();
  }

  public static MembersInjector<EventFragment> create(
      MembersInjector<PresenterFragment<EventFragment.Injector, WhatsHotDetailView<ProductDetail>, EventPresenter>>
          supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<ShareMenuHelper> shareMenuHelperProvider) {
    return new EventFragment_MembersInjector(
        supertypeInjector, picassoProvider, shareMenuHelperProvider);
  }
}
