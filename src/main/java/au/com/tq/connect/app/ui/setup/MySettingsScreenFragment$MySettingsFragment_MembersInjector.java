/*
 * Dagger members injector for MySettingsFragment. It first runs the injector for its BaseFragment
 * supertype, then fills selectedExperience from its provider. The static create method builds an
 * instance from those two dependencies.
 */
package au.com.tq.connect.app.ui.setup;

import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.common.android.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MySettingsScreenFragment$MySettingsFragment_MembersInjector implements MembersInjector<MySettingsScreenFragment.MySettingsFragment> {
  private final MembersInjector<BaseActivity.BaseFragment<MySettingsScreenFragment.MySettingsFragment.Injector>> supertypeInjector;
  private final Provider<IntPreference> selectedExperienceProvider;

  public MySettingsScreenFragment$MySettingsFragment_MembersInjector(MembersInjector<BaseActivity.BaseFragment<MySettingsScreenFragment.MySettingsFragment.Injector>> supertypeInjector, Provider<IntPreference> selectedExperienceProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise null dependencies are
    // stored without complaint.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert selectedExperienceProvider != null;
    this.selectedExperienceProvider = selectedExperienceProvider;
  }

  @Override
  public void injectMembers(MySettingsScreenFragment.MySettingsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype is injected first, so the base fragment's members are set before the subclass
    // field.
    supertypeInjector.injectMembers(instance);
    // The provider is asked once per injection, so each injected fragment receives whatever
    // instance the provider supplies at that moment.
    instance.selectedExperience = selectedExperienceProvider.get();
  }

  public static MembersInjector<MySettingsScreenFragment.MySettingsFragment> create(MembersInjector<BaseActivity.BaseFragment<MySettingsScreenFragment.MySettingsFragment.Injector>> supertypeInjector, Provider<IntPreference> selectedExperienceProvider) {  
      return new MySettingsScreenFragment$MySettingsFragment_MembersInjector(supertypeInjector, selectedExperienceProvider);
  }
}
