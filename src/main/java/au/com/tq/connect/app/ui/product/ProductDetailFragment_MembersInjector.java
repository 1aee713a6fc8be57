/*
 * Dagger members injector for ProductDetailFragment. It first runs the injector for the
 * PresenterFragment supertype, then fills the fragment's picasso field from its provider. create
 * is the static entry point that wires both dependencies.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.app.base.PresenterFragment;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductDetailFragment_MembersInjector implements MembersInjector<ProductDetailFragment> {
  private final MembersInjector<PresenterFragment<ProductDetailFragment.Injector, ProductDetailView, ProductDetailPresenter>> supertypeInjector;
  private final Provider<Picasso> picassoProvider;

  public ProductDetailFragment_MembersInjector(
      MembersInjector<PresenterFragment<ProductDetailFragment.Injector, ProductDetailView, ProductDetailPresenter>> supertypeInjector, 
      Provider<Picasso> picassoProvider) {
    // These null checks run only when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public void injectMembers(ProductDetailFragment instance) {
    // A null fragment fails fast with a descriptive exception.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // Asks the provider on every injection; whether it returns a shared instance depends on how
    // the provider is scoped.
    instance.picasso = picassoProvider.get();
  }

  public static MembersInjector<ProductDetailFragment> create(
      MembersInjector<PresenterFragment<ProductDetailFragment.Injector, ProductDetailView, ProductDetailPresenter>> supertypeInjector, 
      Provider<Picasso> picassoProvider) {  
      return new ProductDetailFragment_MembersInjector(supertypeInjector, picassoProvider);
  }
}
