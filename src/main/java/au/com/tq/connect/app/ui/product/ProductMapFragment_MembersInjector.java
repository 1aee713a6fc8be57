/*
 * Injects a ProductMapFragment's dependencies. It first applies the injector for its BaseFragment
 * supertype, then sets the picasso field from its provider. Constructor null checks are asserts,
 * while a null instance always throws.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.app.base.BaseActivity;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductMapFragment_MembersInjector
    implements MembersInjector<ProductMapFragment> {
  private final MembersInjector<BaseActivity.BaseFragment<ProductMapFragment.Injector>> supertypeInjector;

  private final Provider<Picasso> picassoProvider;

  public ProductMapFragment_MembersInjector(
      MembersInjector<BaseActivity.BaseFragment<ProductMapFragment.Injector>> supertypeInjector,
      Provider<Picasso> picassoProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public void injectMembers(ProductMapFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector runs first, so inherited fields are set before the subclass's own
    // field.
    supertypeInjector.injectMembers(instance);
    instance.picasso = picassoProvider.get();
  }

  public static MembersInjector<ProductMapFragment> create(
      MembersInjector<BaseActivity.BaseFragment<ProductMapFragment.Injector>> supertypeInjector,
      Provider<Picasso> picassoProvider) {
    return new ProductMapFragment_MembersInjector(supertypeInjector, picassoProvider);
  }
}
