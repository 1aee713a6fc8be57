/*
 * Builds a DrivesListPresenter by constructing it with ConnectData and AppTracker taken from their
 * providers, then running the members injector on it. Each get call creates a new presenter. A
 * null provider or injector is rejected by assert only when assertions are enabled.
 */
package au.com.tq.connect.app.ui.product.drives;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.lib.ConnectData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrivesListPresenter_Factory implements Factory<DrivesListPresenter> {
  private final MembersInjector<DrivesListPresenter> membersInjector;
  private final Provider<ConnectData> connectDataProvider;
  private final Provider<AppTracker> analyticsProvider;

  public DrivesListPresenter_Factory(MembersInjector<DrivesListPresenter> membersInjector, Provider<ConnectData> connectDataProvider, Provider<AppTracker> analyticsProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public DrivesListPresenter get() {  
    DrivesListPresenter instance = new DrivesListPresenter(connectDataProvider.get(), analyticsProvider.get());
    // Field injection runs after the constructor, so injected fields are still null inside the
    // constructor.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DrivesListPresenter> create(MembersInjector<DrivesListPresenter> membersInjector, Provider<ConnectData> connectDataProvider, Provider<AppTracker> analyticsProvider) {  
      return new DrivesListPresenter_Factory(membersInjector, connectDataProvider, analyticsProvider);
  }
}
