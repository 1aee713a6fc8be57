/*
 * Builds a BlogPostPresenter on each get(): it calls the constructor with the SocialMediaData
 * taken from socialMediaProvider, then hands the new object to membersInjector, so member
 * injection always sees a fully constructed presenter. create() only wraps the constructor.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.lib.SocialMediaData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BlogPostPresenter_Factory implements Factory<BlogPostPresenter> {
  private final MembersInjector<BlogPostPresenter> membersInjector;
  private final Provider<SocialMediaData> socialMediaProvider;

  public BlogPostPresenter_Factory(
      MembersInjector<BlogPostPresenter> membersInjector,
      Provider<SocialMediaData> socialMediaProvider) {
    // Java assert statements run only when assertions are enabled; otherwise a null provider is
    // stored here and surfaces as an exception on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert socialMediaProvider != null;
    this.socialMediaProvider = socialMediaProvider;
  }

  @Override
  public BlogPostPresenter get() {
    BlogPostPresenter instance =
        new BlogPostPresenter(
            socialMediaProvider.get()
        );
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<BlogPostPresenter> create(
      MembersInjector<BlogPostPresenter> membersInjector,
      Provider<SocialMediaData> socialMediaProvider) {
    return new BlogPostPresenter_Factory(membersInjector, socialMediaProvider);
  }
}
