/*
 * Dagger Factory that supplies FullProductAccessor instances from eleven Providers, one per
 * accessor it needs. The constructor or create stores the providers once. Each get() call asks
 * every provider for its value and builds a new FullProductAccessor from them, so whether
 * accessors are shared is decided by the providers, not here.
 */
package au.com.tq.connect.lib.accessor;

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
import au.com.tq.connect.lib.db.accessor.ProductTipAccessor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * No FullProductAccessor is kept, so nothing is reused between get() calls.
 */
public final class FullProductAccessor_Factory implements Factory<FullProductAccessor> {
    /**
     * The fields hold the providers rather than the accessors, so each accessor is resolved at the
     * time get() is called.
     */
    private final Provider<ProductAccessor> productAccessorProvider;
    private final Provider<ProductMediaAccessor> productMediaAccessorProvider;
    private final Provider<ProductInternetAccessor> productInternetAccessorProvider;
    private final Provider<ProductAddressAccessor> productAddressAccessorProvider;
    private final Provider<ProductLinksAccessor> productLinksAccessorProvider;
    private final Provider<ProductCommunicationAccessor> productCommunicationAccessorProvider;
    private final Provider<ProductClassificationAccessor> productClassificationAccessorProvider;
    private final Provider<ProductMetadataAccessor> productMetadataAccessorProvider;
    private final Provider<ProductTipAccessor> productTipAccessorProvider;
    private final Provider<JourneyAccessor> journeyAccessorProvider;
    private final Provider<JourneySectionAccessor> journeySectionAccessorProvider;

    /**
     * Takes the providers in the same order as the FullProductAccessor constructor takes its
     * accessors, with internet before address.
     */
    public FullProductAccessor_Factory(
            Provider<ProductAccessor> productAccessorProvider,
            Provider<ProductMediaAccessor> productMediaAccessorProvider,
            Provider<ProductInternetAccessor> productInternetAccessorProvider,
            Provider<ProductAddressAccessor> productAddressAccessorProvider,
            Provider<ProductLinksAccessor> productLinksAccessorProvider,
            Provider<ProductCommunicationAccessor> productCommunicationAccessorProvider,
            Provider<ProductClassificationAccessor> productClassificationAccessorProvider,
            Provider<ProductMetadataAccessor> productMetadataAccessorProvider,
            Provider<ProductTipAccessor> productTipAccessorProvider,
            Provider<JourneyAccessor> journeyAccessorProvider,
            Provider<JourneySectionAccessor> journeySectionAccessorProvider) {
        // Java assert runs only when assertions are enabled. Otherwise a null provider is stored
        // here, and the failure appears later as a NullPointerException in get().
        assert productAccessorProvider != null;
        this.productAccessorProvider = productAccessorProvider;
        assert productMediaAccessorProvider != null;
        this.productMediaAccessorProvider = productMediaAccessorProvider;
        assert productInternetAccessorProvider != null;
        this.productInternetAccessorProvider = productInternetAccessorProvider;
        assert productAddressAccessorProvider != null;
        this.productAddressAccessorProvider = productAddressAccessorProvider;
        assert productLinksAccessorProvider != null;
        this.productLinksAccessorProvider = productLinksAccessorProvider;
        assert productCommunicationAccessorProvider != null;
        this.productCommunicationAccessorProvider = productCommunicationAccessorProvider;
        assert productClassificationAccessorProvider != null;
        this.productClassificationAccessorProvider = productClassificationAccessorProvider;
        assert productMetadataAccessorProvider != null;
        this.productMetadataAccessorProvider = productMetadataAccessorProvider;
        assert productTipAccessorProvider != null;
        this.productTipAccessorProvider = productTipAccessorProvider;
        assert journeyAccessorProvider != null;
        this.journeyAccessorProvider = journeyAccessorProvider;
        assert journeySectionAccessorProvider != null;
        this.journeySectionAccessorProvider = journeySectionAccessorProvider;
    }

    /**
     * Each call asks all eleven providers once and returns a fresh FullProductAccessor rather than
     * a shared one.
     */
    @Override
    public FullProductAccessor get() {
        // Arguments must stay in constructor order. Every parameter has a different accessor type,
        // so swapping two of them fails to compile instead of failing at runtime.
        return new FullProductAccessor(
                productAccessorProvider.get(),
                productMediaAccessorProvider.get(),
                productInternetAccessorProvider.get(),
                productAddressAccessorProvider.get(),
                productLinksAccessorProvider.get(),
                productCommunicationAccessorProvider.get(),
                productClassificationAccessorProvider.get(),
                productMetadataAccessorProvider.get(),
                productTipAccessorProvider.get(),
                journeyAccessorProvider.get(),
                journeySectionAccessorProvider.get()
        );
    }

    /**
     * Static entry point that returns the factory as a Factory<FullProductAccessor>. It only
     * forwards to the constructor, so the same assert checks apply.
     */
    public static Factory<FullProductAccessor> create(
            Provider<ProductAccessor> productAccessorProvider,
            Provider<ProductMediaAccessor> productMediaAccessorProvider,
            Provider<ProductInternetAccessor> productInternetAccessorProvider,
            Provider<ProductAddressAccessor> productAddressAccessorProvider,
            Provider<ProductLinksAccessor> productLinksAccessorProvider,
            Provider<ProductCommunicationAccessor> productCommunicationAccessorProvider,
            Provider<ProductClassificationAccessor> productClassificationAccessorProvider,
            Provider<ProductMetadataAccessor> productMetadataAccessorProvider,
            Provider<ProductTipAccessor> productTipAccessorProvider,
            Provider<JourneyAccessor> journeyAccessorProvider,
            Provider<JourneySectionAccessor> journeySectionAccessorProvider) {
        // Forwards the providers unchanged and in the same order, keeping internet before address
        // as the constructor expects.
        return new FullProductAccessor_Factory(
                productAccessorProvider,
                productMediaAccessorProvider,
                productInternetAccessorProvider,
                productAddressAccessorProvider,
                productLinksAccessorProvider,
                productCommunicationAccessorProvider,
                productClassificationAccessorProvider,
                productMetadataAccessorProvider,
                productTipAccessorProvider,
                journeyAccessorProvider,
                journeySectionAccessorProvider);
    }
}
