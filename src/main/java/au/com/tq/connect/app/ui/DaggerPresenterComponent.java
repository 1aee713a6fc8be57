/*
 * Builds the UI presenters from objects that an ApplicationComponent supplies. A Builder must
 * receive that component before build() runs. The constructor then wires, in two passes, one
 * Provider for each dependency and one for each presenter. Each dependency provider asks the
 * application component on every get() and rejects a null answer. Each presenter provider is a
 * presenter factory that has been handed those dependency providers. The public accessor methods
 * only call get() on the matching presenter provider, so all the wiring happens once, at
 * construction.
 */
package au.com.tq.connect.app.ui;

import android.content.Context;

import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.ui.about.LicensesPresenter;
import au.com.tq.connect.app.ui.about.LicensesPresenter_Factory;
import au.com.tq.connect.app.ui.home.LoginBarPresenter;
import au.com.tq.connect.app.ui.home.LoginBarPresenter_Factory;
import au.com.tq.connect.app.ui.hot.BlogPostPresenter;
import au.com.tq.connect.app.ui.hot.BlogPostPresenter_Factory;
import au.com.tq.connect.app.ui.hot.EventPresenter;
import au.com.tq.connect.app.ui.hot.EventPresenter_Factory;
import au.com.tq.connect.app.ui.hot.SummaryPresenter;
import au.com.tq.connect.app.ui.hot.SummaryPresenter_Factory;
import au.com.tq.connect.app.ui.hot.TweetPresenter;
import au.com.tq.connect.app.ui.hot.TweetPresenter_Factory;
import au.com.tq.connect.app.ui.hot.YouTubePresenter;
import au.com.tq.connect.app.ui.hot.YouTubePresenter_Factory;
import au.com.tq.connect.app.ui.product.BookmarksPresenter;
import au.com.tq.connect.app.ui.product.BookmarksPresenter_Factory;
import au.com.tq.connect.app.ui.product.CheckInActionPresenter;
import au.com.tq.connect.app.ui.product.CheckInActionPresenter_Factory;
import au.com.tq.connect.app.ui.product.FacebookCheckInPresenter;
import au.com.tq.connect.app.ui.product.FacebookCheckInPresenter_Factory;
import au.com.tq.connect.app.ui.product.ProductDetailPresenter;
import au.com.tq.connect.app.ui.product.ProductDetailPresenter_Factory;
import au.com.tq.connect.app.ui.product.ProductListPresenter;
import au.com.tq.connect.app.ui.product.ProductListPresenter_Factory;
import au.com.tq.connect.app.ui.product.ProductMapPresenter;
import au.com.tq.connect.app.ui.product.ProductMapPresenter_Factory;
import au.com.tq.connect.app.ui.product.drives.DriveSectionDetailPresenter;
import au.com.tq.connect.app.ui.product.drives.DriveSectionDetailPresenter_Factory;
import au.com.tq.connect.app.ui.product.drives.DriveSectionsPresenter;
import au.com.tq.connect.app.ui.product.drives.DriveSectionsPresenter_Factory;
import au.com.tq.connect.app.ui.product.drives.DrivesListPresenter;
import au.com.tq.connect.app.ui.product.drives.DrivesListPresenter_Factory;
import au.com.tq.connect.app.ui.region.RegionDetailPresenter;
import au.com.tq.connect.app.ui.region.RegionDetailPresenter_Factory;
import au.com.tq.connect.app.ui.region.RegionListPresenter;
import au.com.tq.connect.app.ui.region.RegionListPresenter_Factory;
import au.com.tq.connect.app.ui.region.RegionSelectPresenter;
import au.com.tq.connect.app.ui.region.RegionSelectPresenter_Factory;
import au.com.tq.connect.app.ui.setup.MyTripPresenter;
import au.com.tq.connect.app.ui.setup.MyTripPresenter_Factory;
import au.com.tq.connect.app.ui.setup.auth.AuthProcessPresenter;
import au.com.tq.connect.app.ui.setup.auth.AuthProcessPresenter$FacebookLoginPresenter_Factory;
import au.com.tq.connect.app.ui.setup.auth.AuthProcessPresenter$GoogleLoginPresenter_Factory;
import au.com.tq.connect.app.ui.setup.auth.AuthProcessPresenter$QueenslandComAuthPresenter_Factory;
import au.com.tq.connect.app.ui.setup.auth.ChangePasswordPresenter;
import au.com.tq.connect.app.ui.setup.auth.ChangePasswordPresenter_Factory;
import au.com.tq.connect.app.ui.setup.auth.ResetPasswordPresenter;
import au.com.tq.connect.app.ui.setup.auth.ResetPasswordPresenter_Factory;
import au.com.tq.connect.app.ui.setup.auth.UserDetailsPresenter;
import au.com.tq.connect.app.ui.setup.auth.UserDetailsPresenter_Factory;
import au.com.tq.connect.common.android.reactivex.EventStream;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.SocialActions;
import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.lib.accessor.FullJourneySectionAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductLinksAccessor;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Implements PresenterComponent with plain Provider fields. No scoping or caching wrapper is put
 * around any of them, so each accessor call goes straight to the factory's get().
 */
public final class DaggerPresenterComponent implements PresenterComponent {
  /**
   * Fields are filled in by initialize or initialize1, not where they are declared. The order they
   * are declared in here does not match the wiring order, and only the wiring order matters.
   */
  private Provider<CurrentRegion> currentRegionProvider;

  private Provider<AppTracker> analyticsProvider;

  private Provider<ConnectData> connectDataProvider;

  private Provider<RegionAccessor> regionAccessorProvider;

  private Provider<RegionListPresenter> regionListPresenterProvider;

  private Provider<RegionSelectPresenter> regionSelectPresenterProvider;

  private Provider<RegionDetailPresenter> regionDetailPresenterProvider;

  private Provider<SocialMediaData> socialMediaDataProvider;

  private Provider<SummaryPresenter> summaryPresenterProvider;

  private Provider<LoginBarPresenter> loginBarPresenterProvider;

  private Provider<UserAccount> userAccountProvider;

  private Provider<ProductListPresenter> productListPresenterProvider;

  private Provider<DrivesListPresenter> drivesListPresenterProvider;

  private Provider<DriveSectionsPresenter> driveSectionsPresenterProvider;

  private Provider<FullJourneySectionAccessor> fullJourneySectionAccessorProvider;

  private Provider<DriveSectionDetailPresenter> driveSectionDetailPresenterProvider;

  private Provider<ProductMapPresenter> productMapPresenterProvider;

  private Provider<ProductDetailPresenter> productDetailPresenterProvider;

  private Provider<SocialActions> socialActionsProvider;

  private Provider<FacebookCheckInPresenter> facebookCheckInPresenterProvider;

  /**
   * Hands out the Context from the application component. Both the check-in action presenter and
   * the licenses presenter take this provider.
   */
  private Provider<Context> applicationContextProvider;

  private Provider<EventStream> eventStreamProvider;

  private Provider<ProductLinksAccessor> productLinksAccessorProvider;

  private Provider<ProductAccessor> productAccessorProvider;

  private Provider<CheckInActionPresenter> checkInActionPresenterProvider;

  private Provider<BlogPostPresenter> blogPostPresenterProvider;

  private Provider<TweetPresenter> tweetPresenterProvider;

  private Provider<YouTubePresenter> youTubePresenterProvider;

  private Provider<EventPresenter> eventPresenterProvider;

  private Provider<LicensesPresenter> licensesPresenterProvider;

  private Provider<MyTripPresenter> myTripPresenterProvider;

  private Provider<AuthProcessPresenter.QueenslandComAuthPresenter> queenslandComAuthPresenterProvider;

  private Provider<AuthProcessPresenter.GoogleLoginPresenter> googleLoginPresenterProvider;

  private Provider<AuthProcessPresenter.FacebookLoginPresenter> facebookLoginPresenterProvider;

  private Provider<UserDetailsPresenter> userDetailsPresenterProvider;

  private Provider<ResetPasswordPresenter> resetPasswordPresenterProvider;

  private Provider<ChangePasswordPresenter> changePasswordPresenterProvider;

  private Provider<BookmarksPresenter> bookmarksPresenterProvider;

  /**
   * Reached only through Builder.build(), which has already checked that applicationComponent is
   * set.
   */
  private DaggerPresenterComponent(Builder builder) {
    // This check runs only when the JVM has assertions enabled. Without them, a null builder fails
    // at the first read of builder.applicationComponent inside initialize.
    assert builder != null;
    // initialize must run before initialize1. The second pass reads userAccountProvider and
    // connectDataProvider, which only the first pass assigns. If the two calls were swapped, the
    // auth and bookmarks factories would be handed null fields.
    initialize(builder);
    initialize1(builder);
  }

  /**
   * The Builder constructor is private, so this is the only way for callers to get a Builder.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * First wiring pass. Every provider is assigned before any presenter factory that takes it,
   * because create() receives the field's current value. For example, moving
   * regionAccessorProvider below regionListPresenterProvider would pass null into
   * RegionListPresenter_Factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each get() calls applicationComponent.regionAccessor() again. Whether the same accessor
    // comes back each time is decided by the application component, not by this class.
    this.regionAccessorProvider =
        new Factory<RegionAccessor>() {
          // The component is copied out of the builder when this anonymous provider is created.
          // Later calls on the builder therefore do not change what this provider reads.
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public RegionAccessor get() {
            RegionAccessor provided = applicationComponent.regionAccessor();
            // A null from the application component becomes a NullPointerException when get() is
            // called, not at build time. Every delegating provider below has the same guard.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // Presenter factories receive MembersInjectors.noOp(), so no field injection follows
    // construction. All inputs arrive through the providers listed after it.
    this.regionListPresenterProvider =
        RegionListPresenter_Factory.create(
            MembersInjectors.<RegionListPresenter>noOp(), regionAccessorProvider);
    // Assigned here because its first user is the select presenter just below. The detail and
    // summary presenters further down also take it.
    this.currentRegionProvider =
        new Factory<CurrentRegion>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public CurrentRegion get() {
            CurrentRegion provided = applicationComponent.currentRegion();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // Takes both the region accessor provider and the current-region provider; both are already
    // non-null at this point.
    this.regionSelectPresenterProvider =
        RegionSelectPresenter_Factory.create(
            MembersInjectors.<RegionSelectPresenter>noOp(),
            regionAccessorProvider,
            currentRegionProvider);
    // This same provider instance is passed to eight presenter factories, including the bookmarks
    // presenter in initialize1.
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
    // Passed to seven presenter factories in this pass, from region detail down to my trip.
    this.analyticsProvider =
        new Factory<AppTracker>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public AppTracker get() {
            AppTracker provided = applicationComponent.analytics();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // Example: regionDetailPresenter() calls get() on this provider. The factory was given four
    // providers: region accessor, current region, connect data and analytics. When any of them is
    // asked, it calls the matching applicationComponent method and throws if that method returns
    // null.
    this.regionDetailPresenterProvider =
        RegionDetailPresenter_Factory.create(
            MembersInjectors.<RegionDetailPresenter>noOp(),
            regionAccessorProvider,
            currentRegionProvider,
            connectDataProvider,
            analyticsProvider);
    // Feeds the summary presenter and, further down, the blog post, tweet, YouTube and event
    // presenters.
    this.socialMediaDataProvider =
        new Factory<SocialMediaData>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public SocialMediaData get() {
            SocialMediaData provided = applicationComponent.socialMediaData();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // Needs socialMediaDataProvider and currentRegionProvider, and both are assigned above.
    this.summaryPresenterProvider =
        SummaryPresenter_Factory.create(
            MembersInjectors.<SummaryPresenter>noOp(),
            socialMediaDataProvider,
            currentRegionProvider);
    // Created before loginBarPresenterProvider and before initialize1, where all six account
    // presenters take it.
    this.userAccountProvider =
        new Factory<UserAccount>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public UserAccount get() {
            UserAccount provided = applicationComponent.userAccount();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.loginBarPresenterProvider =
        LoginBarPresenter_Factory.create(
            MembersInjectors.<LoginBarPresenter>noOp(), userAccountProvider);
    // The product list and drives list presenters take the same pair of providers: connect data
    // and analytics.
    this.productListPresenterProvider =
        ProductListPresenter_Factory.create(
            MembersInjectors.<ProductListPresenter>noOp(),
            connectDataProvider,
            analyticsProvider);
    this.drivesListPresenterProvider =
        DrivesListPresenter_Factory.create(
            MembersInjectors.<DrivesListPresenter>noOp(),
            connectDataProvider,
            analyticsProvider);
    this.driveSectionsPresenterProvider =
        DriveSectionsPresenter_Factory.create(
            MembersInjectors.<DriveSectionsPresenter>noOp(), connectDataProvider);
    // Only the drive section detail presenter uses this accessor.
    this.fullJourneySectionAccessorProvider =
        new Factory<FullJourneySectionAccessor>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public FullJourneySectionAccessor get() {
            FullJourneySectionAccessor provided =
                applicationComponent.fullJourneySectionAccessor();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // All three of its inputs, connect data, full journey sections and analytics, are assigned
    // above.
    this.driveSectionDetailPresenterProvider =
        DriveSectionDetailPresenter_Factory.create(
            MembersInjectors.<DriveSectionDetailPresenter>noOp(),
            connectDataProvider,
            fullJourneySectionAccessorProvider,
            analyticsProvider);
    this.productMapPresenterProvider =
        ProductMapPresenter_Factory.create(
            MembersInjectors.<ProductMapPresenter>noOp(), connectDataProvider);
    this.productDetailPresenterProvider =
        ProductDetailPresenter_Factory.create(
            MembersInjectors.<ProductDetailPresenter>noOp(),
            connectDataProvider,
            analyticsProvider);
    // Used only by the Facebook check-in presenter below.
    this.socialActionsProvider =
        new Factory<SocialActions>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public SocialActions get() {
            SocialActions provided = applicationComponent.socialActions();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.facebookCheckInPresenterProvider =
        FacebookCheckInPresenter_Factory.create(
            MembersInjectors.<FacebookCheckInPresenter>noOp(),
            socialActionsProvider,
            analyticsProvider);
    // This provider and the next three are created together because CheckInActionPresenter needs
    // all four.
    this.eventStreamProvider =
        new Factory<EventStream>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public EventStream get() {
            EventStream provided = applicationComponent.eventStream();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.productLinksAccessorProvider =
        new Factory<ProductLinksAccessor>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public ProductLinksAccessor get() {
            ProductLinksAccessor provided = applicationComponent.productLinksAccessor();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.productAccessorProvider =
        new Factory<ProductAccessor>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public ProductAccessor get() {
            ProductAccessor provided = applicationComponent.productAccessor();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.applicationContextProvider =
        new Factory<Context>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public Context get() {
            Context provided = applicationComponent.applicationContext();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // Arguments are positional: event stream, product links accessor, product accessor, then
    // application context.
    this.checkInActionPresenterProvider =
        CheckInActionPresenter_Factory.create(
            MembersInjectors.<CheckInActionPresenter>noOp(),
            eventStreamProvider,
            productLinksAccessorProvider,
            productAccessorProvider,
            applicationContextProvider);
    // The four social-feed presenters share one socialMediaDataProvider, and each read goes to the
    // application component separately.
    this.blogPostPresenterProvider =
        BlogPostPresenter_Factory.create(
            MembersInjectors.<BlogPostPresenter>noOp(), socialMediaDataProvider);
    this.tweetPresenterProvider =
        TweetPresenter_Factory.create(
            MembersInjectors.<TweetPresenter>noOp(), socialMediaDataProvider);
    this.youTubePresenterProvider =
        YouTubePresenter_Factory.create(
            MembersInjectors.<YouTubePresenter>noOp(), socialMediaDataProvider);
    this.eventPresenterProvider =
        EventPresenter_Factory.create(
            MembersInjectors.<EventPresenter>noOp(), socialMediaDataProvider);
    // Its only dependency is the application Context provider created above.
    this.licensesPresenterProvider =
        LicensesPresenter_Factory.create(
            MembersInjectors.<LicensesPresenter>noOp(), applicationContextProvider);
    // Last provider of the first pass. All three of its inputs were assigned earlier in this
    // method.
    this.myTripPresenterProvider =
        MyTripPresenter_Factory.create(
            MembersInjectors.<MyTripPresenter>noOp(),
            userAccountProvider,
            regionAccessorProvider,
            analyticsProvider);
  }

  /**
   * Second wiring pass. It creates no dependency providers of its own and reads only
   * userAccountProvider and connectDataProvider from the first pass.
   */
  @SuppressWarnings("unchecked")
  private void initialize1(final Builder builder) {
    // The three login presenters are nested types of AuthProcessPresenter, and each factory takes
    // only the user account provider.
    this.queenslandComAuthPresenterProvider =
        AuthProcessPresenter$QueenslandComAuthPresenter_Factory.create(
            MembersInjectors.<AuthProcessPresenter.QueenslandComAuthPresenter>noOp(),
            userAccountProvider);
    this.googleLoginPresenterProvider =
        AuthProcessPresenter$GoogleLoginPresenter_Factory.create(
            MembersInjectors.<AuthProcessPresenter.GoogleLoginPresenter>noOp(),
            userAccountProvider);
    this.facebookLoginPresenterProvider =
        AuthProcessPresenter$FacebookLoginPresenter_Factory.create(
            MembersInjectors.<AuthProcessPresenter.FacebookLoginPresenter>noOp(),
            userAccountProvider);
    this.userDetailsPresenterProvider =
        UserDetailsPresenter_Factory.create(
            MembersInjectors.<UserDetailsPresenter>noOp(), userAccountProvider);
    this.resetPasswordPresenterProvider =
        ResetPasswordPresenter_Factory.create(
            MembersInjectors.<ResetPasswordPresenter>noOp(), userAccountProvider);
    this.changePasswordPresenterProvider =
        ChangePasswordPresenter_Factory.create(
            MembersInjectors.<ChangePasswordPresenter>noOp(), userAccountProvider);
    // Needs connectDataProvider, the only first-pass provider besides userAccountProvider that
    // this pass reads.
    this.bookmarksPresenterProvider =
        BookmarksPresenter_Factory.create(
            MembersInjectors.<BookmarksPresenter>noOp(), connectDataProvider);
  }

  /**
   * Nothing caches the result in between, so whether repeated calls share an instance is decided
   * by RegionListPresenter_Factory.
   */
  @Override
  public RegionListPresenter regionListPresenter() {
    return regionListPresenterProvider.get();
  }

  @Override
  public RegionSelectPresenter regionSelectPresenter() {
    return regionSelectPresenterProvider.get();
  }

  @Override
  public RegionDetailPresenter regionDetailPresenter() {
    // If the factory asks a dependency provider while building, a null from the application
    // component surfaces here as a NullPointerException.
    return regionDetailPresenterProvider.get();
  }

  @Override
  public SummaryPresenter summaryPresenter() {
    return summaryPresenterProvider.get();
  }

  @Override
  public LoginBarPresenter loginBarPresenter() {
    return loginBarPresenterProvider.get();
  }

  @Override
  public ProductListPresenter productListPresenter() {
    return productListPresenterProvider.get();
  }

  @Override
  public DrivesListPresenter drivesListPresenter() {
    return drivesListPresenterProvider.get();
  }

  @Override
  public DriveSectionsPresenter driveSectionsPresenter() {
    return driveSectionsPresenterProvider.get();
  }

  @Override
  public DriveSectionDetailPresenter driveSectionDetailPresenter() {
    return driveSectionDetailPresenterProvider.get();
  }

  @Override
  public ProductMapPresenter productMapPresenter() {
    return productMapPresenterProvider.get();
  }

  @Override
  public ProductDetailPresenter productDetailPresenter() {
    return productDetailPresenterProvider.get();
  }

  @Override
  public FacebookCheckInPresenter facebookCheckInPresenter() {
    return facebookCheckInPresenterProvider.get();
  }

  @Override
  public CheckInActionPresenter checkInActionPresenter() {
    // Goes through four dependency providers, more than any other accessor in this component.
    return checkInActionPresenterProvider.get();
  }

  @Override
  public BlogPostPresenter blogPostPresenter() {
    return blogPostPresenterProvider.get();
  }

  @Override
  public TweetPresenter tweetPresenter() {
    return tweetPresenterProvider.get();
  }

  @Override
  public YouTubePresenter youTubePresenter() {
    return youTubePresenterProvider.get();
  }

  @Override
  public EventPresenter eventPresenter() {
    return eventPresenterProvider.get();
  }

  @Override
  public LicensesPresenter licensesPresenter() {
    return licensesPresenterProvider.get();
  }

  @Override
  public MyTripPresenter myTripPresenter() {
    return myTripPresenterProvider.get();
  }

  @Override
  public AuthProcessPresenter.QueenslandComAuthPresenter queenslandComAuthPresenter() {
    return queenslandComAuthPresenterProvider.get();
  }

  @Override
  public AuthProcessPresenter.GoogleLoginPresenter googleLoginPresenter() {
    return googleLoginPresenterProvider.get();
  }

  @Override
  public AuthProcessPresenter.FacebookLoginPresenter facebookLoginPresenter() {
    return facebookLoginPresenterProvider.get();
  }

  @Override
  public UserDetailsPresenter userDetailsPresenter() {
    return userDetailsPresenterProvider.get();
  }

  @Override
  public ResetPasswordPresenter resetPasswordPresenter() {
    return resetPasswordPresenterProvider.get();
  }

  @Override
  public ChangePasswordPresenter changePasswordPresenter() {
    return changePasswordPresenterProvider.get();
  }

  @Override
  public BookmarksPresenter bookmarksPresenter() {
    return bookmarksPresenterProvider.get();
  }

  /**
   * Collects the one required input before construction. The setter rejects null at once, and
   * build() rejects a missing value.
   */
  public static final class Builder {
    /**
     * Stays null until applicationComponent(...) is called, and build() checks it.
     */
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Returns the interface type, so callers see only PresenterComponent's accessors.
     */
    public PresenterComponent build() {
      // Example: builder().build() without calling the setter ends here with
      // IllegalStateException, before any provider is created.
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerPresenterComponent(this);
    }

    /**
     * Can be called more than once; the last value wins. It returns this so calls can be chained.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Null is refused here rather than stored, so build() only sees a set or unset field.
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
