/*
 * Wraps PreferenceProvider.provideExperienceType. Each get() resolves the SharedPreferences
 * through prefsProvider and lets the module build the IntPreference over them. No result is stored
 * here, so each call goes back to the module. A null result is refused with a
 * NullPointerException.
 */
package au.com.tq.connect.app.module;

import android.content.SharedPreferences;
import au.com.tq.connect.common.android.prefs.IntPreference;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies a preference object over the given SharedPreferences.
 */
public final class PreferenceProvider_ProvideExperienceTypeFactory implements Factory<IntPreference> {
  private final PreferenceProvider module;
  private final Provider<SharedPreferences> prefsProvider;
  
  /**
   * Assertions are off unless enabled, so a null module or provider is otherwise not caught until
   * get().
   */
  public PreferenceProvider_ProvideExperienceTypeFactory(PreferenceProvider module, Provider<SharedPreferences> prefsProvider) {  
    assert module != null;
    this.module = module;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public IntPreference get() {  
    IntPreference result = module.provideExperienceType(prefsProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<IntPreference> create(PreferenceProvider module, Provider<SharedPreferences> prefsProvider) {  
    return new PreferenceProvider_ProvideExperienceTypeFactory(module, prefsProvider);
  }
}
