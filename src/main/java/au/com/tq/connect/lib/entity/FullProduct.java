/*
 * Bundles a product with its related records: media, internet points, links, addresses,
 * communications, classifications, tips, metadata and an optional journey with its sections. The
 * only factory, create, sorts the communications by type and exposes every list through a
 * read-only view. The STATE_ constants count upward through the progress of a detail fetch, from
 * not attempted (0) through pending and failed to succeeded (3).
 */
package au.com.tq.connect.lib.entity;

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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A wrapper for a product and all of its associated data objects.
 *
 * @see Product
 * @see ProductAddress
 * @see ProductCommunication
 * @see ProductLink
 * @see ProductMetadata
 * @see ProductMedia
 */
public abstract class FullProduct {

    /**
     * State: Detail fetch not yet attempted
     */
    public static final int STATE_UNAVAILABLE = 0;

    /**
     * State: Detail fetch pending
     */
    public static final int STATE_EXTENDED_PENDING = 1;

    /**
     * State: Detail fetch failed
     */
    public static final int STATE_EXTENDED_FAILURE = 2;

    /**
     * State: Detail fetch succeeded
     */
    public static final int STATE_EXTENDED = 3;

    /**
     * Every list argument except journeySections must be non-null, because sorting and wrapping a
     * null list throws. The sort reorders the caller's communications list in place, and each
     * returned view is backed by the caller's list, so later changes to those lists show through.
     */
    public static FullProduct create(Product basicDetail, List<ProductMedia> media, List<ProductInternetPoint> points, List<ProductLink> links, List<ProductAddress> addresses,
                                     List<ProductCommunication> communications, List<ProductClassification> classifications, List<ProductTip> tips, ProductMetadata metadata,
                                     Journey journey, List<JourneySection> journeySections) {
        Collections.sort(communications, new Comparator<ProductCommunication>() {
            @Override
            public int compare(ProductCommunication lhs, ProductCommunication rhs) {
                // Orders entries ascending by each type value's own compareTo. Collections.sort is
                // stable, so entries with equal types keep their input order.
                return lhs.type.compareTo(rhs.type);
            }
        });
        // The constructor's order differs from create's parameters, putting points first and media
        // after addresses, so these positional arguments must stay aligned with it. A null
        // journeySections is passed through as null rather than wrapped.
        return new AutoParcel_FullProduct(basicDetail, Collections.unmodifiableList(points), Collections.unmodifiableList(links), Collections.unmodifiableList(addresses), Collections.unmodifiableList(media), Collections.unmodifiableList(communications), Collections.unmodifiableList(classifications), Collections.unmodifiableList(tips), metadata, journey, (journeySections == null) ? null : Collections.unmodifiableList(journeySections));
    }

    public abstract Product basicProduct();

    public abstract List<ProductInternetPoint> productInternetPoints();

    public abstract List<ProductLink> links();

    public abstract List<ProductAddress> addresses();

    public abstract List<ProductMedia> media();

    public abstract List<ProductCommunication> communications();

    public abstract List<ProductClassification> classifications();

    public abstract List<ProductTip> tips();

    public abstract ProductMetadata metadata();

    public abstract Journey journey();

    public abstract List<JourneySection> journeySections();

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

}
