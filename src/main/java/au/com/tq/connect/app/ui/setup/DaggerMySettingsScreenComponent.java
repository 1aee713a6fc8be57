/*
 * Dagger component that injects ExperienceFragment and MySettingsFragment with preferences taken
 * from an ApplicationComponent. builder() collects the ApplicationComponent, and build() checks it
 * and runs initialize once. initialize wraps each needed component method in a provider and passes
 * those providers to the two generated members injectors. Each inject call forwards to its
 * injector, and every get() asks the application component again, so no preference is held here.
 */
package au.com.tq.connect.app.ui.setup;

import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Component of the settings screen. Both fragments read the experience preference from the same
 * provider, so the settings list shows what ExperienceFragment stores.
 */
public final class DaggerMySettingsScreenComponent implements MySettingsScreenComponent {
  /**
   * Used by both members injectors below.
   */
  private Provider<IntPreference> selectedExperienceProvider;

  /**
   * Only ExperienceFragment receives this one.
   */
  private Provider<BooleanPreference> enableBeaconScanningProvider;

  private MembersInjector<ExperienceFragment> experienceFragmentMembersInjector;

  private MembersInjector<MySettingsScreenFragment.MySettingsFragment>
      mySettingsFragmentMembersInjector;

  /**
   * Private, so build() is the only way in, and only after it has checked applicationComponent.
   */
  private DaggerMySettingsScreenComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.selectedExperienceProvider =
        new Factory<IntPreference>() {
          // Copied from the builder while initialize runs; later changes to the builder do not
          // reach this provider.
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IntPreference get() {
            IntPreference provided = applicationComponent.selectedExperience();
            // A null from the application component becomes a NullPointerException at injection
            // time rather than a null field.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.enableBeaconScanningProvider =
        new Factory<BooleanPreference>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public BooleanPreference get() {
            BooleanPreference provided = applicationComponent.enableBeaconScanning();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // The supertype injector does nothing, so only the fields for the two providers passed here
    // are set.
    this.experienceFragmentMembersInjector =
        ExperienceFragment_MembersInjector.create(
            MembersInjectors.<BaseActivity.BaseFragment<ExperienceFragment.Injector>>noOp(),
            selectedExperienceProvider,
            enableBeaconScanningProvider);
    // This fragment receives only the experience preference.
    this.mySettingsFragmentMembersInjector =
        MySettingsScreenFragment$MySettingsFragment_MembersInjector.create(
            MembersInjectors
                .<BaseActivity.BaseFragment<MySettingsScreenFragment.MySettingsFragment.Injector>>
                    noOp(),
            selectedExperienceProvider);
  }

  @Override
  public void inject(ExperienceFragment fragment) {
    experienceFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MySettingsScreenFragment.MySettingsFragment fragment) {
    mySettingsFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    public MySettingsScreenComponent build() {
      // Fails at build time when applicationComponent was never supplied.
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerMySettingsScreenComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // A null argument is refused here instead of being left for build() to catch.
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
