/*
 * Builds the injector for the product screens around one application component. The Builder takes
 * that component, build() passes it to the constructor, and initialize() wires a pass-through
 * provider for each of the five values the fragments need, plus one members injector per fragment
 * type. Each inject overload hands its fragment to the matching injector. None of the providers
 * keeps a value: every get() calls the application component again, so whether fragments share an
 * instance depends on that component alone.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.ConnectFragment;
import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.app.ui.product.drives.DrivesFilterFragment;
import au.com.tq.connect.app.ui.product.drives.DrivesFilterFragment_MembersInjector;
import au.com.tq.connect.app.ui.share.ShareProductFragment;
import au.com.tq.connect.app.ui.share.ShareProductFragment_MembersInjector;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Product screens component that takes every dependency from one ApplicationComponent and injects
 * the fragments of the product screens with it. The supertypes of the injected fragments have no
 * injected members of their own, so their injectors are no-ops.
 */
public final class DaggerProductScreensComponent implements ProductScreensComponent {
  /**
   * Read by the filter, drives-filter and information-centres injectors, so all three get the
   * region through this one provider.
   */
  private Provider<CurrentRegion> currentRegionProvider;

  private MembersInjector<FilterFragment> filterFragmentMembersInjector;

  /**
   * Shared by the detail and map injectors.
   */
  private Provider<Picasso> picassoProvider;

  private MembersInjector<ProductDetailFragment> productDetailFragmentMembersInjector;

  private MembersInjector<ProductMapFragment> productMapFragmentMembersInjector;

  private MembersInjector<RegionInformationCentresFragment> regionInformationCentresFragmentMembersInjector;

  /**
   * Used only by the drives-filter injector, which also takes the current-region provider.
   */
  private Provider<RegionAccessor> regionAccessorProvider;

  private MembersInjector<DrivesFilterFragment> drivesFilterFragmentMembersInjector;

  /**
   * Used only by the share-product injector, together with the ConnectData provider.
   */
  private Provider<ProductAccessor> productAccessorProvider;

  private Provider<ConnectData> connectDataProvider;

  private MembersInjector<ShareProductFragment> shareProductFragmentMembersInjector;

  /**
   * The constructor is private, so builder().applicationComponent(app).build() is the only way in,
   * and build() has already rejected a missing component by the time this runs. The assert only
   * fires when assertions are enabled.
   */
  private DaggerProductScreensComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider field is assigned before the first injector that takes it, because create()
   * receives the field's current value.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each anonymous provider copies builder.applicationComponent into its own field when it is
    // created. Setting a different component on the builder afterwards and calling build() again
    // gives a new component; it does not change this one.
    this.currentRegionProvider =
        new Factory<CurrentRegion>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public CurrentRegion get() {
            CurrentRegion provided = applicationComponent.currentRegion();
            // A null from the application component fails here, during injection, with a
            // NullPointerException. It is not stored in a fragment field.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // The filter injector gets a no-op for its ConnectFragment supertype and the shared region
    // provider.
    this.filterFragmentMembersInjector =
        FilterFragment_MembersInjector.create(
            MembersInjectors.<ConnectFragment<FilterFragment.Injector>>noOp(),
            currentRegionProvider);
    this.picassoProvider =
        new Factory<Picasso>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public Picasso get() {
            Picasso provided = applicationComponent.picasso();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // The detail and map injectors take the same Picasso provider, so both fragments ask the
    // application component for their image loader.
    this.productDetailFragmentMembersInjector =
        ProductDetailFragment_MembersInjector.create(
            MembersInjectors.<PresenterFragment<ProductDetailFragment.Injector, ProductDetailView, ProductDetailPresenter>>noOp(),
            picassoProvider);
    this.productMapFragmentMembersInjector =
        ProductMapFragment_MembersInjector.create(
            MembersInjectors.<BaseActivity.BaseFragment<ProductMapFragment.Injector>>noOp(),
            picassoProvider);
    // Like the filter injector, the information-centres injector needs only the current region.
    this.regionInformationCentresFragmentMembersInjector =
        RegionInformationCentresFragment_MembersInjector.create(
            MembersInjectors.<ConnectFragment<RegionInformationCentresFragment.Injector>>noOp(),
            currentRegionProvider);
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
    // The arguments follow create()'s parameter order: region accessor first, then current region.
    // Swapping two providers of different types would not compile.
    this.drivesFilterFragmentMembersInjector =
        DrivesFilterFragment_MembersInjector.create(
            MembersInjectors.<BaseActivity.BaseFragment<DrivesFilterFragment.Injector>>noOp(),
            regionAccessorProvider,
            currentRegionProvider);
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
    // The ConnectData provider is assigned before the share-product injector that takes it.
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
    // The share-product injector takes the product accessor and ConnectData. It is the last
    // injector, so every provider it uses already exists.
    this.shareProductFragmentMembersInjector =
        ShareProductFragment_MembersInjector.create(
            MembersInjectors.<BaseActivity.BaseFragment<ShareProductFragment.Injector>>noOp(),
            productAccessorProvider,
            connectDataProvider);
  }

  /**
   * Each inject method is a direct hand-off. Which fields get set is decided by the matching
   * injector, not here.
   */
  @Override
  public void inject(FilterFragment target) {
    filterFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ProductDetailFragment fragment) {
    productDetailFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProductMapFragment instance) {
    productMapFragmentMembersInjector.injectMembers(instance);
  }

  @Override
  public void inject(RegionInformationCentresFragment target) {
    regionInformationCentresFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(DrivesFilterFragment drivesFilterFragment) {
    drivesFilterFragmentMembersInjector.injectMembers(drivesFilterFragment);
  }

  @Override
  public void inject(ShareProductFragment fragment) {
    shareProductFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Holds the single required setting until build().
   */
  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    public ProductScreensComponent build() {
      // build() throws IllegalStateException when the setter was never called.
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerProductScreensComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // A null is rejected as soon as it is set, so build() can fail only when the setter was
      // never called at all.
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      // Returns the builder, so the call can be chained:
      // builder().applicationComponent(app).build().
      return this;
    }
  }
}
