/*
 * Builds TweetPresenter instances for dependency injection. get() takes a SocialMediaData from its
 * provider, passes it to the constructor, then runs the members injector on the new object before
 * returning it, so field injection always follows construction. create() is a static route to the
 * constructor, and both providers must be non-null, which only the assertions check.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.lib.SocialMediaData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TweetPresenter_Factory implements Factory<TweetPresenter> {
  private final MembersInjector<TweetPresenter> membersInjector;
  private final Provider<SocialMediaData> socialMediaProvider;

  public TweetPresenter_Factory(
      MembersInjector<TweetPresenter> membersInjector,
      Provider<SocialMediaData> socialMediaProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert socialMediaProvider != null;
    this.socialMediaProvider = socialMediaProvider;
  }

  @Override
  public TweetPresenter get() {
    TweetPresenter instance =
        new TweetPresenter(
            socialMediaProvider.get()
        );
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<TweetPresenter> create(
      MembersInjector<TweetPresenter> membersInjector,
      Provider<SocialMediaData> socialMediaProvider) {
    return new TweetPresenter_Factory(membersInjector, socialMediaProvider);
  }
}
