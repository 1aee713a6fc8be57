/*
 * Dagger factory that hands out DriveSectionsPresenter instances from a ConnectData provider and a
 * members injector; it is obtained through create and then called once for each presenter needed.
 */
package au.com.tq.connect.app.ui.product.drives;

import au.com.tq.connect.lib.ConnectData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new presenter with its constructor, taking every argument from its provider,
 * then runs member injection on it.
 */
public final class DriveSectionsPresenter_Factory implements Factory<DriveSectionsPresenter> {
  private final MembersInjector<DriveSectionsPresenter> membersInjector;
  private final Provider<ConnectData> connectDataProvider;

  public DriveSectionsPresenter_Factory(
      MembersInjector<DriveSectionsPresenter> membersInjector,
      Provider<ConnectData> connectDataProvider) {
    // These null checks run only when assertions are enabled; otherwise a null argument surfaces
    // later as a NullPointerException inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
  }

  @Override
  public DriveSectionsPresenter get() {
    DriveSectionsPresenter instance = new DriveSectionsPresenter(connectDataProvider.get());
    // Members are injected after the constructor returns, so the constructor cannot rely on any
    // injected field.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DriveSectionsPresenter> create(
      MembersInjector<DriveSectionsPresenter> membersInjector,
      Provider<ConnectData> connectDataProvider) {
    return new DriveSectionsPresenter_Factory(membersInjector, connectDataProvider);
  }
}
