/*
 * Supplies DriveSectionDetailPresenter instances for injection. create() wraps a members injector
 * and three providers. Every get() builds a new presenter and then runs member injection on it, so
 * no two callers share a presenter or its serviceId.
 */
package au.com.tq.connect.app.ui.product.drives;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.FullJourneySectionAccessor;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new presenter with its constructor, taking every argument from its provider,
 * then runs member injection on it.
 */
public final class DriveSectionDetailPresenter_Factory implements Factory<DriveSectionDetailPresenter> {
  /**
   * Runs after construction, on every new instance.
   */
  private final MembersInjector<DriveSectionDetailPresenter> membersInjector;
  private final Provider<ConnectData> connectDataProvider;
  private final Provider<FullJourneySectionAccessor> fullJourneySectionAccessorProvider;
  private final Provider<AppTracker> analyticsProvider;

  public DriveSectionDetailPresenter_Factory(
      MembersInjector<DriveSectionDetailPresenter> membersInjector,
      Provider<ConnectData> connectDataProvider,
      Provider<FullJourneySectionAccessor> fullJourneySectionAccessorProvider,
      Provider<AppTracker> analyticsProvider) {
    // These checks run only with assertions enabled. Otherwise a null provider surfaces at the
    // first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
    assert fullJourneySectionAccessorProvider != null;
    this.fullJourneySectionAccessorProvider = fullJourneySectionAccessorProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public DriveSectionDetailPresenter get() {
    // The providers are read in the constructor's parameter order: ConnectData, section accessor,
    // tracker. They are read afresh on each call, so each presenter gets what they return at that
    // moment.
    DriveSectionDetailPresenter instance = new DriveSectionDetailPresenter(connectDataProvider.get(), fullJourneySectionAccessorProvider.get(), analyticsProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DriveSectionDetailPresenter> create(
      MembersInjector<DriveSectionDetailPresenter> membersInjector,
      Provider<ConnectData> connectDataProvider,
      Provider<FullJourneySectionAccessor> fullJourneySectionAccessorProvider,
      Provider<AppTracker> analyticsProvider) {
    // Only wraps the arguments. No provider is called until get().
    return new DriveSectionDetailPresenter_Factory(membersInjector, connectDataProvider, fullJourneySectionAccessorProvider, analyticsProvider);
  }
}
