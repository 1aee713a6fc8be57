/*
 * Fills the injected fields of a TwitterFragment. injectMembers first runs the injector for the
 * PresenterFragment supertype, then sets picasso and shareMenuHelper from their providers, so
 * superclass fields are in place before this class's own. A null fragment is rejected with a
 * NullPointerException rather than passed on. create() wraps the constructor, and all three
 * collaborators must be non-null, which only the assertions check.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.twitter.entity.Tweet;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TwitterFragment_MembersInjector implements MembersInjector<TwitterFragment> {
  private final MembersInjector<PresenterFragment<TwitterFragment.Injector, WhatsHotDetailView<Tweet>, TweetPresenter>>
      supertypeInjector;
  private final Provider<Picasso> picassoProvider;
  private final Provider<ShareMenuHelper> shareMenuHelperProvider;

  public TwitterFragment_MembersInjector(
      MembersInjector<PresenterFragment<TwitterFragment.Injector, WhatsHotDetailView<Tweet>, TweetPresenter>>
          supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<ShareMenuHelper> shareMenuHelperProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert shareMenuHelperProvider != null;
    this.shareMenuHelperProvider = shareMenuHelperProvider;
  }

  @Override
  public void injectMembers(TwitterFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each call draws a value from the providers, so whether fragments share one Picasso or helper
    // depends on how those providers are scoped.
    instance.picasso = picassoProvider.get();
    instance.shareMenuHelper = shareMenuHelperProvider.get();
  }

  public static MembersInjector<TwitterFragment> create(
      MembersInjector<PresenterFragment<TwitterFragment.Injector, WhatsHotDetailView<Tweet>, TweetPresenter>>
          supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<ShareMenuHelper> shareMenuHelperProvider) {
    return new TwitterFragment_MembersInjector(
        supertypeInjector, picassoProvider, shareMenuHelperProvider);
  }
}
