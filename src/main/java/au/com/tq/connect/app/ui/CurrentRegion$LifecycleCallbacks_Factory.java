/*
 * Dagger factory that builds a new CurrentRegion.LifecycleCallbacks on each get, passing it the
 * CurrentRegion that the injected provider returns.
 */
package au.com.tq.connect.app.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CurrentRegion$LifecycleCallbacks_Factory implements Factory<CurrentRegion.LifecycleCallbacks> {
  private final Provider<CurrentRegion> currentRegionProvider;

  public CurrentRegion$LifecycleCallbacks_Factory(Provider<CurrentRegion> currentRegionProvider) {
    // The check runs only when assertions are enabled; otherwise a null provider is accepted here
    // and fails later in get.
    assert currentRegionProvider != null;
    this.currentRegionProvider = currentRegionProvider;
  }

  @Override
  public CurrentRegion.LifecycleCallbacks get() {
    // Creates a new callbacks object on each call; whether they share one CurrentRegion depends on
    // the provider.
    return new CurrentRegion.LifecycleCallbacks(
        currentRegionProvider.get());
  }

  public static Factory<CurrentRegion.LifecycleCallbacks> create(
      Provider<CurrentRegion> currentRegionProvider) {
    return new CurrentRegion$LifecycleCallbacks_Factory(currentRegionProvider);
  }
}
