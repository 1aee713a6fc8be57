/*
 * Builds a SummaryPresenter. Each get takes fresh values from the SocialMediaData and
 * CurrentRegion providers, constructs the presenter and then runs the members injector on it. The
 * constructor and create only store the three dependencies, asserting they are non-null when
 * assertions are enabled.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.lib.SocialMediaData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SummaryPresenter_Factory implements Factory<SummaryPresenter> {
  private final MembersInjector<SummaryPresenter> membersInjector;
  private final Provider<SocialMediaData> socialMediaProvider;
  private final Provider<CurrentRegion> currentRegionProvider;

  public SummaryPresenter_Factory(
      MembersInjector<SummaryPresenter> membersInjector,
      Provider<SocialMediaData> socialMediaProvider,
      Provider<CurrentRegion> currentRegionProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert socialMediaProvider != null;
    this.socialMediaProvider = socialMediaProvider;
    assert currentRegionProvider != null;
    this.currentRegionProvider = currentRegionProvider;
  }

  @Override
  public SummaryPresenter get() {
    // Constructor arguments come first; field injection runs on the finished instance, so injected
    // fields are not yet set inside the constructor.
    SummaryPresenter instance =
        new SummaryPresenter(socialMediaProvider.get(), currentRegionProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SummaryPresenter> create(
      MembersInjector<SummaryPresenter> membersInjector,
      Provider<SocialMediaData> socialMediaProvider,
      Provider<CurrentRegion> currentRegionProvider) {
    return new SummaryPresenter_Factory(membersInjector, socialMediaProvider, currentRegionProvider);
  }
}
