/*
 * Builds ProductSummaryAccessor for Dagger from two providers, taking both dependencies when get()
 * is called.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductSummaryAccessor_Factory implements Factory<ProductSummaryAccessor> {
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;
  private final Provider<ProductTipAccessor> productTipAccessorProvider;

  public ProductSummaryAccessor_Factory(
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider,
      Provider<ProductTipAccessor> productTipAccessorProvider) {
    // These null checks run only when Java assertions are enabled.
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
    assert productTipAccessorProvider != null;
    this.productTipAccessorProvider = productTipAccessorProvider;
  }

  /**
   * Each call builds a new accessor, taking fresh values from both providers.
   */
  @Override public ProductSummaryAccessor get() {
    return new ProductSummaryAccessor(
        dbOpenHelperProvider.get(), productTipAccessorProvider.get());
  }

  public static Factory<ProductSummaryAccessor> create(
      Provider<ConnectDbOpenHelper> dbOpenHelperProvider,
      Provider<ProductTipAccessor> productTipAccessorProvider) {
    return new ProductSummaryAccessor_Factory(dbOpenHelperProvider, productTipAccessorProvider);
  }
}
