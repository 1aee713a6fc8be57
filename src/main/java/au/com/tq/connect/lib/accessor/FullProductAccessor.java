/*
 * Assembles one FullProduct for an ATDW id from eleven reads: the product itself plus media,
 * addresses, internet points, links, communications, classifications, tips, metadata, journey and
 * journey sections. All eleven Observables go to combineLatest. It waits until each has emitted at
 * least once, then emits a new FullProduct whenever any of them emits again, pairing that value
 * with the latest of the others.
 */
package au.com.tq.connect.lib.accessor;

import au.com.tq.connect.common.android.reactivex.Functions;
import au.com.tq.connect.common.android.util.Lists;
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
import au.com.tq.connect.lib.db.entity.Journey;
import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.db.entity.ProductAddress;
import au.com.tq.connect.lib.db.entity.ProductClassification;
import au.com.tq.connect.lib.db.entity.ProductCommunication;
import au.com.tq.connect.lib.db.entity.ProductInternetPoint;
import au.com.tq.connect.lib.db.entity.ProductLink;
import au.com.tq.connect.lib.db.entity.ProductMedia;
import au.com.tq.connect.lib.db.entity.ProductMetadata;
import au.com.tq.connect.lib.db.entity.ProductTip;
import au.com.tq.connect.lib.entity.FullProduct;

import java.util.List;

import rx.Observable;
import rx.functions.FuncN;

/**
 * Keeps only the accessors and no state between calls, so each readFullProductData call builds its
 * own combination.
 */
public final class FullProductAccessor {

    // ==============================
    // Fields

    private final ProductAccessor productAccessor;
    private final ProductMediaAccessor productMediaAccessor;
    private final ProductInternetAccessor productInternetAccessor;
    private final ProductAddressAccessor productAddressAccessor;
    private final ProductLinksAccessor productLinksAccessor;
    private final ProductCommunicationAccessor productCommunicationAccessor;
    private final ProductClassificationAccessor productClassificationAccessor;
    private final ProductMetadataAccessor productMetadataAccessor;
    private final ProductTipAccessor productTipAccessor;
    private final JourneyAccessor journeyAccessor;
    private final JourneySectionAccessor journeySectionAccessor;

    // ==============================
    // Constructors

    public FullProductAccessor(
            ProductAccessor productAccessor,
            ProductMediaAccessor productMediaAccessor,
            ProductInternetAccessor productInternetAccessor,
            ProductAddressAccessor productAddressAccessor,
            ProductLinksAccessor productLinksAccessor,
            ProductCommunicationAccessor productCommunicationAccessor,
            ProductClassificationAccessor productClassificationAccessor,
            ProductMetadataAccessor productMetadataAccessor,
            ProductTipAccessor productTipAccessor,
            JourneyAccessor journeyAccessor,
            JourneySectionAccessor journeySectionAccessor) {
        // Each accessor is stored as given, with no null check here.
        this.productAccessor = productAccessor;
        this.productMediaAccessor = productMediaAccessor;
        this.productInternetAccessor = productInternetAccessor;
        this.productAddressAccessor = productAddressAccessor;
        this.productLinksAccessor = productLinksAccessor;
        this.productCommunicationAccessor = productCommunicationAccessor;
        this.productClassificationAccessor = productClassificationAccessor;
        this.productMetadataAccessor = productMetadataAccessor;
        this.productTipAccessor = productTipAccessor;
        this.journeyAccessor = journeyAccessor;
        this.journeySectionAccessor = journeySectionAccessor;
    }

    // ==============================
    // Logic

    public Observable<FullProduct> readFullProductData(String atdwId) {
        // An error from any of the eleven sources ends the combined stream with that error. A
        // source that completes without emitting means no FullProduct is emitted at all. Only the
        // product read is lifted through Functions.errorOnNull; the other sources are used as
        // returned.
        return Observable.combineLatest(
                Lists.from(
                        productAccessor.readProductByAtdwId(atdwId).lift(Functions.<Product>errorOnNull()),
                        productMediaAccessor.readByProductAtdwId(atdwId),
                        productAddressAccessor.readByProductAtdwId(atdwId),
                        productInternetAccessor.readByProductAtdwId(atdwId),
                        productLinksAccessor.readByProductAtdwId(atdwId),
                        productCommunicationAccessor.readByProductAtdwId(atdwId),
                        productClassificationAccessor.readByProductAtdwId(atdwId),
                        productTipAccessor.readByProductAtdwId(atdwId),
                        productMetadataAccessor.readByProductAtdwId(atdwId),
                        journeyAccessor.readByProductAtdwId(atdwId),
                        journeySectionAccessor.readSectionsForProduct(atdwId)
                ),
                new FuncN<FullProduct>() {
                    // args arrive in list order, which differs from the order FullProduct.create
                    // takes. In the list, index 2 is addresses and index 3 is internet points, but
                    // create wants media, internet points, links and then addresses, hence the
                    // indices 1, 3, 4, 2. Adding or moving a source means renumbering both the
                    // list and these casts.
                    @Override public FullProduct call(Object... args) {
                        // A cast to List<...> checks only List at runtime, so swapped list indices
                        // still compile and run until an element is used as the wrong type.
                        // args[8] and args[9] are single ProductMetadata and Journey values, not
                        // lists.
                        return FullProduct.create(
                                (Product)args[0],
                                (List<ProductMedia>)args[1],
                                (List<ProductInternetPoint>)args[3],
                                (List<ProductLink>)args[4],
                                (List<ProductAddress>)args[2],
                                (List<ProductCommunication>)args[5],
                                (List<ProductClassification>)args[6],
                                (List<ProductTip>)args[7],
                                (ProductMetadata)args[8],
                                (Journey)args[9],
                                (List<JourneySection>)args[10]
                        );
                    }
                });
    }

}
