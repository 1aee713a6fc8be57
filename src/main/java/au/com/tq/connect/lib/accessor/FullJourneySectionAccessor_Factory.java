/*
 * Dagger Factory for FullJourneySectionAccessor. It keeps providers for the journey section and
 * product media accessors and, on each get(), asks both for a value and builds a new
 * FullJourneySectionAccessor from them.
 */
package au.com.tq.connect.lib.accessor;

import au.com.tq.connect.lib.db.accessor.JourneySectionAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMediaAccessor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FullJourneySectionAccessor_Factory implements Factory<FullJourneySectionAccessor> {
  private final Provider<JourneySectionAccessor> journeySectionAccessorProvider;
  private final Provider<ProductMediaAccessor> productMediaAccessorProvider;

  public FullJourneySectionAccessor_Factory(
      Provider<JourneySectionAccessor> journeySectionAccessorProvider,
      Provider<ProductMediaAccessor> productMediaAccessorProvider) {  
    // assert runs only when assertions are enabled. Otherwise a null provider is stored, and get()
    // later fails with a NullPointerException.
    assert journeySectionAccessorProvider != null;
    this.journeySectionAccessorProvider = journeySectionAccessorProvider;
    assert productMediaAccessorProvider != null;
    this.productMediaAccessorProvider = productMediaAccessorProvider;
  }

  @Override
  public FullJourneySectionAccessor get() {  
    // A new instance is made on each call; any sharing of the two accessors comes from what the
    // providers return.
    return new FullJourneySectionAccessor(journeySectionAccessorProvider.get(), productMediaAccessorProvider.get());
  }

  public static Factory<FullJourneySectionAccessor> create(
      Provider<JourneySectionAccessor> journeySectionAccessorProvider,
      Provider<ProductMediaAccessor> productMediaAccessorProvider) {  
    return new FullJourneySectionAccessor_Factory(journeySectionAccessorProvider, productMediaAccessorProvider);
  }
}
