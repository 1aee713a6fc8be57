/*
 * Builds ProductSync objects for Dagger from nineteen stored providers: the search and tips
 * services, the product, region and journey database accessors, the event stream and the
 * application context. get() resolves eighteen of them immediately, in argument order. It wraps
 * the transaction-scope provider in a DoubleCheckLazy, so a TransactionScope is requested only
 * when ProductSync first asks that Lazy for it. The constructor and create take the providers in
 * the same order that the ProductSync constructor call in get() uses. Every get() call makes a new
 * ProductSync with its own new Lazy.
 */
package au.com.tq.connect.lib;

import android.content.Context;

import au.com.tq.connect.atdw.service.ProductSearchService;
import au.com.tq.connect.common.android.reactivex.EventStream;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.db.TransactionScope;
import au.com.tq.connect.lib.db.accessor.JourneyAccessor;
import au.com.tq.connect.lib.db.accessor.JourneySectionAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAddressAccessor;
import au.com.tq.connect.lib.db.accessor.ProductClassificationAccessor;
import au.com.tq.connect.lib.db.accessor.ProductCommunicationAccessor;
import au.com.tq.connect.lib.db.accessor.ProductInternetAccessor;
import au.com.tq.connect.lib.db.accessor.ProductLinksAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMediaAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.lib.db.accessor.ProductRegionAccessor;
import au.com.tq.connect.lib.db.accessor.ProductTipAccessor;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;
import au.com.tq.connect.service.vic.service.TipsService;

import dagger.internal.DoubleCheckLazy;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creating the factory resolves nothing; each dependency is fetched when get() builds a
 * ProductSync.
 */
public final class ProductSync_Factory implements Factory<ProductSync> {
  private final Provider<ProductSearchService> searchServiceProvider;
  private final Provider<TipsService> tipsServiceProvider;
  private final Provider<ProductAccessor> productAccessorProvider;
  private final Provider<ProductAddressAccessor> addressAccessorProvider;
  private final Provider<ProductMediaAccessor> mediaAccessorProvider;
  private final Provider<ProductCommunicationAccessor> commsAccessorProvider;
  private final Provider<ProductLinksAccessor> linksAccessorProvider;
  private final Provider<ProductClassificationAccessor> classificationsAccessorProvider;
  /**
   * Never called directly by get(); it backs the Lazy built there. That Lazy calls this provider
   * at most once for each ProductSync, on the Lazy's first get().
   */
  private final Provider<TransactionScope> transactionScopeProvider;
  private final Provider<ProductMetadataAccessor> metadataAccessorProvider;
  private final Provider<ProductInternetAccessor> internetAccessorProvider;
  private final Provider<RegionAccessor> regionAccessorProvider;
  private final Provider<RegionMetadataAccessor> regionMetadataAccessorProvider;
  private final Provider<ProductRegionAccessor> productRegionAccessorProvider;
  private final Provider<ProductTipAccessor> productTipAccessorProvider;
  private final Provider<JourneyAccessor> journeyAccessorProvider;
  private final Provider<JourneySectionAccessor> journeySectionAccessorProvider;
  private final Provider<EventStream> eventStreamProvider;
  /**
   * Comes last in every parameter list here, matching its position in the ProductSync constructor
   * call below.
   */
  private final Provider<Context> applicationContextProvider;

  public ProductSync_Factory(
      Provider<ProductSearchService> searchServiceProvider,
      Provider<TipsService> tipsServiceProvider,
      Provider<ProductAccessor> productAccessorProvider,
      Provider<ProductAddressAccessor> addressAccessorProvider,
      Provider<ProductMediaAccessor> mediaAccessorProvider,
      Provider<ProductCommunicationAccessor> commsAccessorProvider,
      Provider<ProductLinksAccessor> linksAccessorProvider,
      Provider<ProductClassificationAccessor> classificationsAccessorProvider,
      Provider<TransactionScope> transactionScopeProvider,
      Provider<ProductMetadataAccessor> metadataAccessorProvider,
      Provider<ProductInternetAccessor> internetAccessorProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<RegionMetadataAccessor> regionMetadataAccessorProvider,
      Provider<ProductRegionAccessor> productRegionAccessorProvider,
      Provider<ProductTipAccessor> productTipAccessorProvider,
      Provider<JourneyAccessor> journeyAccessorProvider,
      Provider<JourneySectionAccessor> journeySectionAccessorProvider,
      Provider<EventStream> eventStreamProvider,
      Provider<Context> applicationContextProvider) {  
    // These asserts only run with assertions enabled. Otherwise a null provider is stored and
    // fails with a NullPointerException on first use: in get() for most fields, or on the Lazy's
    // first get() for the transaction-scope one.
    assert searchServiceProvider != null;
    this.searchServiceProvider = searchServiceProvider;
    assert tipsServiceProvider != null;
    this.tipsServiceProvider = tipsServiceProvider;
    assert productAccessorProvider != null;
    this.productAccessorProvider = productAccessorProvider;
    assert addressAccessorProvider != null;
    this.addressAccessorProvider = addressAccessorProvider;
    assert mediaAccessorProvider != null;
    this.mediaAccessorProvider = mediaAccessorProvider;
    assert commsAccessorProvider != null;
    this.commsAccessorProvider = commsAccessorProvider;
    assert linksAccessorProvider != null;
    this.linksAccessorProvider = linksAccessorProvider;
    assert classificationsAccessorProvider != null;
    this.classificationsAccessorProvider = classificationsAccessorProvider;
    assert transactionScopeProvider != null;
    this.transactionScopeProvider = transactionScopeProvider;
    assert metadataAccessorProvider != null;
    this.metadataAccessorProvider = metadataAccessorProvider;
    assert internetAccessorProvider != null;
    this.internetAccessorProvider = internetAccessorProvider;
    assert regionAccessorProvider != null;
    this.regionAccessorProvider = regionAccessorProvider;
    assert regionMetadataAccessorProvider != null;
    this.regionMetadataAccessorProvider = regionMetadataAccessorProvider;
    assert productRegionAccessorProvider != null;
    this.productRegionAccessorProvider = productRegionAccessorProvider;
    assert productTipAccessorProvider != null;
    this.productTipAccessorProvider = productTipAccessorProvider;
    assert journeyAccessorProvider != null;
    this.journeyAccessorProvider = journeyAccessorProvider;
    assert journeySectionAccessorProvider != null;
    this.journeySectionAccessorProvider = journeySectionAccessorProvider;
    assert eventStreamProvider != null;
    this.eventStreamProvider = eventStreamProvider;
    assert applicationContextProvider != null;
    this.applicationContextProvider = applicationContextProvider;
  }

  /**
   * Produces a fresh ProductSync on each call; no result is cached by this factory.
   */
  @Override
  public ProductSync get() {    
    // Arguments are evaluated left to right, so an exception from any provider stops construction
    // and leaves later providers uncalled. DoubleCheckLazy.create returns a Lazy that calls
    // transactionScopeProvider.get() on its first get() and returns that same object afterwards.
    // It locks so that concurrent first calls still resolve it only once.
    return new ProductSync(
        searchServiceProvider.get(),
        tipsServiceProvider.get(),
        productAccessorProvider.get(),
        addressAccessorProvider.get(),
        mediaAccessorProvider.get(),
        commsAccessorProvider.get(),
        linksAccessorProvider.get(),
        classificationsAccessorProvider.get(),
        DoubleCheckLazy.create(transactionScopeProvider),
        metadataAccessorProvider.get(),
        internetAccessorProvider.get(),
        regionAccessorProvider.get(),
        regionMetadataAccessorProvider.get(),
        productRegionAccessorProvider.get(),
        productTipAccessorProvider.get(),
        journeyAccessorProvider.get(),
        journeySectionAccessorProvider.get(),
        eventStreamProvider.get(),
        applicationContextProvider.get());
  }

  /**
   * Wraps the constructor and returns the Factory interface, so each call yields an independent
   * factory over the same providers.
   */
  public static Factory<ProductSync> create(
      Provider<ProductSearchService> searchServiceProvider,
      Provider<TipsService> tipsServiceProvider,
      Provider<ProductAccessor> productAccessorProvider,
      Provider<ProductAddressAccessor> addressAccessorProvider,
      Provider<ProductMediaAccessor> mediaAccessorProvider,
      Provider<ProductCommunicationAccessor> commsAccessorProvider,
      Provider<ProductLinksAccessor> linksAccessorProvider,
      Provider<ProductClassificationAccessor> classificationsAccessorProvider,
      Provider<TransactionScope> transactionScopeProvider,
      Provider<ProductMetadataAccessor> metadataAccessorProvider,
      Provider<ProductInternetAccessor> internetAccessorProvider,
      Provider<RegionAccessor> regionAccessorProvider,
      Provider<RegionMetadataAccessor> regionMetadataAccessorProvider,
      Provider<ProductRegionAccessor> productRegionAccessorProvider,
      Provider<ProductTipAccessor> productTipAccessorProvider,
      Provider<JourneyAccessor> journeyAccessorProvider,
      Provider<JourneySectionAccessor> journeySectionAccessorProvider,
      Provider<EventStream> eventStreamProvider,
      Provider<Context> applicationContextProvider) {  
    return new ProductSync_Factory(
        searchServiceProvider,
        tipsServiceProvider,
        productAccessorProvider,
        addressAccessorProvider,
        mediaAccessorProvider,
        commsAccessorProvider,
        linksAccessorProvider,
        classificationsAccessorProvider,
        transactionScopeProvider,
        metadataAccessorProvider,
        internetAccessorProvider,
        regionAccessorProvider,
        regionMetadataAccessorProvider,
        productRegionAccessorProvider,
        productTipAccessorProvider,
        journeyAccessorProvider,
        journeySectionAccessorProvider,
        eventStreamProvider,
        applicationContextProvider);
  }
}
