/*
 * Wraps PreferenceProvider.provideSetupCompleted. Every get() takes the SharedPreferences from
 * prefsProvider and passes them to the module to obtain the BooleanPreference. No value is held
 * here, so each get() calls the module once more. A null return is turned into a
 * NullPointerException.
 */
package au.com.tq.connect.app.module;

import android.content.SharedPreferences;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies a preference object over the given SharedPreferences.
 */
public final class PreferenceProvider_ProvideSetupCompletedFactory implements Factory<BooleanPreference> {
  private final PreferenceProvider module;
  private final Provider<SharedPreferences> prefsProvider;
  
  /**
   * Effective only when Java assertions are enabled; otherwise a null argument fails on the first
   * get().
   */
  public PreferenceProvider_ProvideSetupCompletedFactory(PreferenceProvider module, Provider<SharedPreferences> prefsProvider) {  
    assert module != null;
    this.module = module;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public BooleanPreference get() {  
    BooleanPreference result = module.provideSetupCompleted(prefsProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<BooleanPreference> create(PreferenceProvider module, Provider<SharedPreferences> prefsProvider) {  
    return new PreferenceProvider_ProvideSetupCompletedFactory(module, prefsProvider);
  }
}
