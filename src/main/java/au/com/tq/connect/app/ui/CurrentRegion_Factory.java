/*
 * Dagger factory that builds a CurrentRegion from the ConnectData that the injected provider
 * supplies on each get.
 */
package au.com.tq.connect.app.ui;

import au.com.tq.connect.lib.ConnectData;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CurrentRegion_Factory implements Factory<CurrentRegion> {
  private final Provider<ConnectData> connectDataProvider;

  public CurrentRegion_Factory(Provider<ConnectData> connectDataProvider) {
    // Checked only when assertions are enabled; otherwise a null provider surfaces as an exception
    // in get.
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
  }

  @Override
  public CurrentRegion get() {
    // The factory caches nothing, so each call creates a new CurrentRegion instance.
    return new CurrentRegion(
        connectDataProvider.get());
  }

  public static Factory<CurrentRegion> create(
      Provider<ConnectData> connectDataProvider) {
    return new CurrentRegion_Factory(connectDataProvider);
  }
}
