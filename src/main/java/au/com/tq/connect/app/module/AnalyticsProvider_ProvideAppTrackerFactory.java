/*
 * Adapts AnalyticsProvider.provideAppTracker to the Factory interface. Each get() first asks
 * contextProvider for a Context and then passes it to the module, so a failing context provider
 * stops the tracker from being built. Nothing is cached here, so every get() runs the module
 * method again.
 */
package au.com.tq.connect.app.module;

import android.content.Context;
import au.com.tq.connect.app.analytics.AppTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies the analytics tracker.
 */
public final class AnalyticsProvider_ProvideAppTrackerFactory implements Factory<AppTracker> {
  private final AnalyticsProvider module;
  private final Provider<Context> contextProvider;
  
  public AnalyticsProvider_ProvideAppTrackerFactory(AnalyticsProvider module, Provider<Context> contextProvider) {  
    // Java assert statements run only when assertions are enabled; otherwise a null here is stored
    // and fails later, inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppTracker get() {  
    AppTracker result = module.provideAppTracker(contextProvider.get());
    // A null from the module becomes a NullPointerException here instead of reaching the caller.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<AppTracker> create(AnalyticsProvider module, Provider<Context> contextProvider) {  
    return new AnalyticsProvider_ProvideAppTrackerFactory(module, contextProvider);
  }
}
