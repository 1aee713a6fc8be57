/*
 * Injects YouTubeVideoFragment's dependencies. It first runs the injector for the
 * PresenterFragment supertype, then sets picasso and shareMenuHelper from their providers. The
 * static create method and the constructor take the same three collaborators.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.youtube.entity.PlaylistItem;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class YouTubeVideoFragment_MembersInjector
    implements MembersInjector<YouTubeVideoFragment> {
  /**
   * Fills the fields declared on PresenterFragment, which injectMembers needs done before this
   * class's own fields.
   */
  private final MembersInjector<PresenterFragment<YouTubeVideoFragment.Injector, WhatsHotDetailView<PlaylistItem>, YouTubePresenter>>
      supertypeInjector;
  private final Provider<Picasso> picassoProvider;
  private final Provider<ShareMenuHelper> shareMenuHelperProvider;

  public YouTubeVideoFragment_MembersInjector(
      MembersInjector<PresenterFragment<
              YouTubeVideoFragment.Injector,
              WhatsHotDetailView<PlaylistItem>,
              YouTubePresenter>>
          supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<ShareMenuHelper> shareMenuHelperProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null argument is stored, and
    // the NullPointerException appears only when injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert shareMenuHelperProvider != null;
    this.shareMenuHelperProvider = shareMenuHelperProvider;
  }

  @Override
  public void injectMembers(YouTubeVideoFragment instance) {
    // Rejects a null target with an explicit message instead of failing later inside the supertype
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype's fields are injected first, then the two fields declared on this fragment.
    supertypeInjector.injectMembers(instance);
    // get() is called on each injection. Whether two fragments share one instance depends on how
    // the provider is scoped.
    instance.picasso = picassoProvider.get();
    instance.shareMenuHelper = shareMenuHelperProvider.get();
  }

  /**
   * Static factory that only forwards its three arguments to the constructor.
   */
  public static MembersInjector<YouTubeVideoFragment> create(
      MembersInjector<PresenterFragment<
              YouTubeVideoFragment.Injector,
              WhatsHotDetailView<PlaylistItem>,
              YouTubePresenter>>
          supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<ShareMenuHelper> shareMenuHelperProvider) {
    return new YouTubeVideoFragment_MembersInjector(
        supertypeInjector, picassoProvider, shareMenuHelperProvider);
  }
}
