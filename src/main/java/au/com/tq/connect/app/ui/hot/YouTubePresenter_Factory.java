/*
 * Creates YouTubePresenter instances. get() constructs one with a SocialMediaData taken from its
 * provider and then runs the members injector on it, so injected fields are set only after
 * construction. create() is a static route to the constructor, and both providers must be
 * non-null, which only the assertions check.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.lib.SocialMediaData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class YouTubePresenter_Factory implements Factory<YouTubePresenter> {
  private final MembersInjector<YouTubePresenter> membersInjector;
  private final Provider<SocialMediaData> socialMediaProvider;

  public YouTubePresenter_Factory(
      MembersInjector<YouTubePresenter> membersInjector,
      Provider<SocialMediaData> socialMediaProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert socialMediaProvider != null;
    this.socialMediaProvider = socialMediaProvider;
  }

  @Override
  public YouTubePresenter get() {
    YouTubePresenter instance =
        new YouTubePresenter(
            socialMediaProvider.get()
        );
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<YouTubePresenter> create(
      MembersInjector<YouTubePresenter> membersInjector,
      Provider<SocialMediaData> socialMediaProvider) {
    return new YouTubePresenter_Factory(membersInjector, socialMediaProvider);
  }
}
