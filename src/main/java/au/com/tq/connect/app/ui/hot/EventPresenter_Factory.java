/*
 * Builds an EventPresenter on each get(): it calls the constructor with the SocialMediaData from
 * socialMediaProvider, then runs membersInjector on the new object. create() only wraps the
 * constructor.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.lib.SocialMediaData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventPresenter_Factory implements Factory<EventPresenter> {
  private final MembersInjector<EventPresenter> membersInjector;
  private final Provider<SocialMediaData> socialMediaProvider;

  public EventPresenter_Factory(
      MembersInjector<EventPresenter> membersInjector,
      Provider<SocialMediaData> socialMediaProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert socialMediaProvider != null;
    this.socialMediaProvider = socialMediaProvider;
  }

  @Override
  public EventPresenter get() {
    EventPresenter instance =
        new EventPresenter(
            socialMediaProvider.get()
        );
    // Runs after construction, so injected members can rely on the socialMedia the constructor
    // received.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<EventPresenter> create(
      MembersInjector<EventPresenter> membersInjector,
      Provider<SocialMediaData> socialMediaProvider) {
    return new EventPresenter_Factory(membersInjector, socialMediaProvider);
  }
}
