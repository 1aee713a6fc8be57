/*
 * Builds a PrecinctAccessor for dependency injection: get() creates a new instance from the
 * context the provider returns, then applies members injection to that instance.
 */
package au.com.tq.connect.lib.accessor;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrecinctAccessor_Factory implements Factory<PrecinctAccessor> {
  private final MembersInjector<PrecinctAccessor> precinctAccessorMembersInjector;
  private final Provider<Context> contextProvider;

  public PrecinctAccessor_Factory(
      MembersInjector<PrecinctAccessor> precinctAccessorMembersInjector,
      Provider<Context> contextProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later in get().
    assert precinctAccessorMembersInjector != null;
    this.precinctAccessorMembersInjector = precinctAccessorMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrecinctAccessor get() {
    PrecinctAccessor instance = new PrecinctAccessor(contextProvider.get());
    // Injection runs after the constructor, so the constructor cannot rely on injected members.
    precinctAccessorMembersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PrecinctAccessor> create(
      MembersInjector<PrecinctAccessor> precinctAccessorMembersInjector,
      Provider<Context> contextProvider) {
    return new PrecinctAccessor_Factory(precinctAccessorMembersInjector, contextProvider);
  }
}
