/*
 * Exposes the region lifecycle callbacks as a one-element set of ActivityLifecycleCallbacks. Each
 * get() pulls callbacks from the provider, routes them through
 * ApplicationModule.provideCurrentRegionLifecycleCallbacks and wraps the result in an unmodifiable
 * one-element set.
 */
package au.com.tq.connect.app.module;

import android.app.Application;

import au.com.tq.connect.app.ui.CurrentRegion;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

public final class ApplicationModule_ProvideCurrentRegionLifecycleCallbacksFactory implements Factory<Set<Application.ActivityLifecycleCallbacks>> {
  private final ApplicationModule module;
  private final Provider<CurrentRegion.LifecycleCallbacks> callbacksProvider;
  
  /**
   * Asserts guard the arguments only when JVM assertions are enabled.
   */
  public ApplicationModule_ProvideCurrentRegionLifecycleCallbacksFactory(ApplicationModule module, Provider<CurrentRegion.LifecycleCallbacks> callbacksProvider) {  
    assert module != null;
    this.module = module;
    assert callbacksProvider != null;
    this.callbacksProvider = callbacksProvider;
  }

  @Override
  public Set<Application.ActivityLifecycleCallbacks> get() {  
    // Collections.singleton yields an unmodifiable set; unlike the other factories here, no null
    // check is made, so a null callbacks object would become the set's single element.
    return Collections.<Application.ActivityLifecycleCallbacks>singleton(module.provideCurrentRegionLifecycleCallbacks(callbacksProvider.get()));
  }

  public static Factory<Set<Application.ActivityLifecycleCallbacks>> create(ApplicationModule module, Provider<CurrentRegion.LifecycleCallbacks> callbacksProvider) {    return new ApplicationModule_ProvideCurrentRegionLifecycleCallbacksFactory(module, callbacksProvider);
  }
}
