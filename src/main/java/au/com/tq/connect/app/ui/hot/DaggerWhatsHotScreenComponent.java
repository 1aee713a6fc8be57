/*
 * Wires the injected fields of the five What's Hot fragments. The Builder must receive an
 * ApplicationComponent before build(). initialize then turns that component's picasso() and
 * analytics() methods into providers, builds the ShareMenuHelper provider from the analytics one,
 * and creates one members injector per fragment type. Each inject overload hands the fragment to
 * its injector, which asks the providers again on every call.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.blog.entity.Post;
import au.com.tq.connect.twitter.entity.Tweet;
import au.com.tq.connect.youtube.entity.PlaylistItem;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerWhatsHotScreenComponent implements WhatsHotScreenComponent {
  private Provider<Picasso> picassoProvider;

  private Provider<AppTracker> analyticsProvider;

  private Provider<ShareMenuHelper> shareMenuHelperProvider;

  private MembersInjector<BlogPostFragment> blogPostFragmentMembersInjector;

  private MembersInjector<EventFragment> eventFragmentMembersInjector;

  private MembersInjector<SummaryFragment> summaryFragmentMembersInjector;

  private MembersInjector<TwitterFragment> twitterFragmentMembersInjector;

  private MembersInjector<YouTubeVideoFragment> youTubeVideoFragmentMembersInjector;

  /**
   * Only Builder.build() calls this constructor, and it does so after checking that
   * applicationComponent is set.
   */
  private DaggerWhatsHotScreenComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.picassoProvider =
        new Factory<Picasso>() {
          // Copied from the builder when initialize runs, so setting another component on the
          // builder afterwards does not change this component.
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public Picasso get() {
            // Nothing is cached here: every get() calls the application component's method again.
            Picasso provided = applicationComponent.picasso();
            // A null from the application component becomes an immediate exception instead of
            // being injected into a fragment field.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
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
    // Must come after the assignment of analyticsProvider, which it receives; placed earlier it
    // would receive null.
    this.shareMenuHelperProvider = ShareMenuHelper_Factory.create(analyticsProvider);
    // The supertype injector is a no-op, so this component fills nothing in the PresenterFragment
    // base class. Only the fragment's own injector gets providers, here Picasso and
    // ShareMenuHelper.
    this.blogPostFragmentMembersInjector =
        BlogPostFragment_MembersInjector.create(
            MembersInjectors.<PresenterFragment<BlogPostFragment.Injector, WhatsHotDetailView<Post>,
                BlogPostPresenter>>noOp(),
            picassoProvider,
            shareMenuHelperProvider);
    this.eventFragmentMembersInjector =
        EventFragment_MembersInjector.create(
            MembersInjectors.<PresenterFragment<EventFragment.Injector,
                WhatsHotDetailView<ProductDetail>, EventPresenter>>noOp(),
            picassoProvider,
            shareMenuHelperProvider);
    // SummaryFragment gets only the Picasso provider and no ShareMenuHelper.
    this.summaryFragmentMembersInjector =
        SummaryFragment_MembersInjector.create(
            MembersInjectors.<PresenterFragment<SummaryFragment.Injector, SummaryView,
                SummaryPresenter>>noOp(),
            picassoProvider);
    this.twitterFragmentMembersInjector =
        TwitterFragment_MembersInjector.create(
            MembersInjectors.<PresenterFragment<TwitterFragment.Injector, WhatsHotDetailView<Tweet>,
                TweetPresenter>>noOp(),
            picassoProvider,
            shareMenuHelperProvider);
    this.youTubeVideoFragmentMembersInjector =
        YouTubeVideoFragment_MembersInjector.create(
            MembersInjectors.<PresenterFragment<YouTubeVideoFragment.Injector,
                WhatsHotDetailView<PlaylistItem>, YouTubePresenter>>noOp(),
            picassoProvider,
            shareMenuHelperProvider);
  }

  /**
   * Each inject overload delegates to the members injector created in initialize, which the
   * constructor always runs first.
   */
  @Override
  public void inject(BlogPostFragment fragment) {
    blogPostFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(EventFragment fragment) {
    eventFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SummaryFragment fragment) {
    summaryFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(TwitterFragment fragment) {
    twitterFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(YouTubeVideoFragment fragment) {
    youTubeVideoFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    public WhatsHotScreenComponent build() {
      // Checked here because calling the setter is optional, but the component cannot work without
      // an application component.
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerWhatsHotScreenComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Rejects null at once, so the failure points at the caller rather than at build().
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
