/*
 * Dagger component for the setup flow. It injects SetupActivity, ExperienceFragment and
 * LoginFragment with preferences and ConnectData taken from an ApplicationComponent. The Builder
 * must be given that component before build(), which runs initialize once. initialize wraps each
 * component method in a provider that rejects null and passes the providers to the generated
 * members injectors. Each inject method forwards to the matching injector, and each get() asks the
 * application component again.
 */
package au.com.tq.connect.app.ui.setup;

import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ConnectActivity;
import au.com.tq.connect.app.ui.setup.auth.LoginFragment;
import au.com.tq.connect.app.ui.setup.auth.LoginFragment_MembersInjector;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.lib.ConnectData;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Activity component of SetupActivity. Every binding comes from the ApplicationComponent; nothing
 * is scoped here.
 */
public final class DaggerSetupComponent implements SetupComponent {
  /**
   * Every field is filled once by initialize and never reassigned afterwards.
   */
  private Provider<BooleanPreference> setupCompletedProvider;

  private MembersInjector<SetupActivity> setupActivityMembersInjector;

  private Provider<IntPreference> selectedExperienceProvider;

  private Provider<BooleanPreference> enableBeaconScanningProvider;

  private MembersInjector<ExperienceFragment> experienceFragmentMembersInjector;

  /**
   * Only LoginFragment receives ConnectData.
   */
  private Provider<ConnectData> connectDataProvider;

  private MembersInjector<LoginFragment> loginFragmentMembersInjector;

  /**
   * Private, so build() is the only way in, and only after applicationComponent has been checked.
   */
  private DaggerSetupComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Shared by the activity and LoginFragment injectors below.
    this.setupCompletedProvider =
        new Factory<BooleanPreference>() {
          // Captured while initialize runs; the builder is not consulted afterwards.
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public BooleanPreference get() {
            BooleanPreference provided = applicationComponent.setupCompleted();
            // A null from the application component fails here, at injection, instead of leaving a
            // null field.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // The ConnectActivity supertype gets a no-op injector, so only the setupCompleted preference
    // is injected into the activity.
    this.setupActivityMembersInjector =
        SetupActivity_MembersInjector.create(
            MembersInjectors.<ConnectActivity<SetupComponent>>noOp(), setupCompletedProvider);
    // Resolves to ApplicationComponent.selectedExperience(), the same source the settings
    // component uses.
    this.selectedExperienceProvider =
        new Factory<IntPreference>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IntPreference get() {
            IntPreference provided = applicationComponent.selectedExperience();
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
    // ExperienceFragment receives both the experience and the beacon-scanning preference.
    this.experienceFragmentMembersInjector =
        ExperienceFragment_MembersInjector.create(
            MembersInjectors.<BaseActivity.BaseFragment<ExperienceFragment.Injector>>noOp(),
            selectedExperienceProvider,
            enableBeaconScanningProvider);
    // Asked for ConnectData on each get(); no instance is kept here.
    this.connectDataProvider =
        new Factory<ConnectData>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public ConnectData get() {
            ConnectData provided = applicationComponent.connectData();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // LoginFragment receives ConnectData and the same setupCompleted provider that the activity
    // uses.
    this.loginFragmentMembersInjector =
        LoginFragment_MembersInjector.create(
            MembersInjectors.<BaseActivity.BaseFragment<LoginFragment.Injector>>noOp(),
            connectDataProvider,
            setupCompletedProvider);
  }

  /**
   * Each inject forwards to an injector built once in initialize.
   */
  @Override
  public void inject(SetupActivity activity) {
    setupActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ExperienceFragment fragment) {
    experienceFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(LoginFragment fragment) {
    loginFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    public SetupComponent build() {
      // Fails at build time when applicationComponent was never supplied.
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerSetupComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // A null argument is refused at once instead of being left for build() to catch.
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
