/*
 * Injects MainActivity and LoginFragment from the ApplicationComponent. initialize builds four
 * forwarding factories, for usingAtdwOnline, setupCompleted, the region accessor and ConnectData,
 * and then one members injector per target. The two inject methods just delegate to those
 * injectors. The activity takes all four bindings and the fragment only ConnectData and
 * setupCompleted; both injectors share the same provider objects.
 */
package au.com.tq.connect.app.ui;

import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.setup.auth.LoginFragment;
import au.com.tq.connect.app.ui.setup.auth.LoginFragment_MembersInjector;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.RegionAccessor;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Activity component of MainActivity. Every binding comes from the ApplicationComponent; nothing
 * is scoped here, so each injection asks the application component again.
 */
public final class DaggerMainComponent implements MainComponent {
  /**
   * Only MainActivity's injector uses this one.
   */
  private Provider<BooleanPreference> usingAtdwOnlineProvider;

  private Provider<BooleanPreference> setupCompletedProvider;

  /**
   * Also used only by MainActivity's injector.
   */
  private Provider<RegionAccessor> regionAccessorProvider;

  /**
   * Shared by both injectors, as is setupCompletedProvider.
   */
  private Provider<ConnectData> connectDataProvider;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<LoginFragment> loginFragmentMembersInjector;

  /**
   * Reached only through Builder.build(), after its component check.
   */
  private DaggerMainComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The providers are assigned before the members injectors that take them.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each forwarding factory copies builder.applicationComponent into a final field when
    // constructed and calls it on every get(), throwing NullPointerException if the application
    // component returns null.
    this.usingAtdwOnlineProvider =
        new Factory<BooleanPreference>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public BooleanPreference get() {
            BooleanPreference provided = applicationComponent.usingAtdwOnline();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // setupCompleted and usingAtdwOnline are both BooleanPreference providers, so exchanging them
    // among the activity injector's create arguments would compile yet fill each field with the
    // other preference.
    this.setupCompletedProvider =
        new Factory<BooleanPreference>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public BooleanPreference get() {
            BooleanPreference provided = applicationComponent.setupCompleted();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.regionAccessorProvider =
        new Factory<RegionAccessor>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public RegionAccessor get() {
            RegionAccessor provided = applicationComponent.regionAccessor();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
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
    // ConnectActivity and BaseFragment have no injected members, so their injectors do nothing.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            MembersInjectors.<ConnectActivity<MainComponent>>noOp(),
            usingAtdwOnlineProvider,
            setupCompletedProvider,
            regionAccessorProvider,
            connectDataProvider);
    // Takes ConnectData and then setupCompleted, in the order LoginFragment_MembersInjector.create
    // expects them.
    this.loginFragmentMembersInjector =
        LoginFragment_MembersInjector.create(
            MembersInjectors.<BaseActivity.BaseFragment<LoginFragment.Injector>>noOp(),
            connectDataProvider,
            setupCompletedProvider);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(LoginFragment fragment) {
    loginFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Holds the one dependency. build() throws IllegalStateException if it was never set, so
   * initialize never reads a null component.
   */
  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    public MainComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerMainComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException and returns this for chaining.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
