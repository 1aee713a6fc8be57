/*
 * Dagger factory for ContextProvider's SharedPreferences; create and the constructor both wrap one
 * module, and get calls it each time.
 */
package au.com.tq.connect.common.dagger.module;

import android.content.SharedPreferences;
import dagger.internal.Factory;

/**
 * Supplies the default SharedPreferences.
 */
public final class ContextProvider_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ContextProvider module;
  
  public ContextProvider_ProvideSharedPreferencesFactory(ContextProvider module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SharedPreferences get() {  
    SharedPreferences result = module.provideSharedPreferences();
    // Refuses a null from the module, so get either returns a SharedPreferences or throws.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<SharedPreferences> create(ContextProvider module) {  
    return new ContextProvider_ProvideSharedPreferencesFactory(module);
  }
}
