/*
 * Fills an ExperienceFragment's two preference fields from Providers, after first running the
 * injector for its BaseFragment superclass. create and the constructor take the same three
 * dependencies, and injectMembers asks each Provider again on every call.
 */
package au.com.tq.connect.app.ui.setup;

import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExperienceFragment_MembersInjector implements MembersInjector<ExperienceFragment> {
  private final MembersInjector<BaseActivity.BaseFragment<ExperienceFragment.Injector>> supertypeInjector;
  private final Provider<IntPreference> experienceTypeProvider;
  private final Provider<BooleanPreference> enableBeaconsPrefProvider;

  /**
   * The asserts run only when Java assertions are enabled; otherwise a null argument is stored and
   * fails later in injectMembers.
   */
  public ExperienceFragment_MembersInjector(MembersInjector<BaseActivity.BaseFragment<ExperienceFragment.Injector>> supertypeInjector, Provider<IntPreference> experienceTypeProvider, Provider<BooleanPreference> enableBeaconsPrefProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert experienceTypeProvider != null;
    this.experienceTypeProvider = experienceTypeProvider;
    assert enableBeaconsPrefProvider != null;
    this.enableBeaconsPrefProvider = enableBeaconsPrefProvider;
  }

  @Override
  public void injectMembers(ExperienceFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's fields, so the base-class state is in
    // place first.
    supertypeInjector.injectMembers(instance);
    // Each call asks the providers again, so whether fragments share a preference instance depends
    // on how the bindings are scoped.
    instance.experienceType = experienceTypeProvider.get();
    instance.enableBeaconsPref = enableBeaconsPrefProvider.get();
  }

  public static MembersInjector<ExperienceFragment> create(MembersInjector<BaseActivity.BaseFragment<ExperienceFragment.Injector>> supertypeInjector, Provider<IntPreference> experienceTypeProvider, Provider<BooleanPreference> enableBeaconsPrefProvider) {  
    return new ExperienceFragment_MembersInjector(supertypeInjector, experienceTypeProvider, enableBeaconsPrefProvider);
  }
}
