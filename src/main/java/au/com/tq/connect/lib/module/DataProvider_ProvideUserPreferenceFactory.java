/*
 * Adapts DataProvider.provideUserPreference to a Dagger Factory. Each get() asks the Context
 * provider for a context, passes it to the module method and returns the GsonPreference<User> it
 * builds.
 */
package au.com.tq.connect.lib.module;

import android.content.Context;
import au.com.tq.connect.common.android.prefs.GsonPreference;
import au.com.tq.connect.lib.account.User;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies the stored active user preference.
 */
public final class DataProvider_ProvideUserPreferenceFactory implements Factory<GsonPreference<User>> {
  private final DataProvider module;
  private final Provider<Context> contextProvider;
  
  public DataProvider_ProvideUserPreferenceFactory(DataProvider module, Provider<Context> contextProvider) {  
    // Java assert statements run only when assertions are enabled. Otherwise a null argument is
    // stored as is and only fails later, in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public GsonPreference<User> get() {  
    GsonPreference<User> result = module.provideUserPreference(contextProvider.get());
    // A null from the module is turned into a NullPointerException here, at injection time.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<GsonPreference<User>> create(DataProvider module, Provider<Context> contextProvider) {  
    return new DataProvider_ProvideUserPreferenceFactory(module, contextProvider);
  }
}
