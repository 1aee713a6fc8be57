/*
 * Product type of a detail record as an id and description; the constants are the ids for
 * itinerary and day trip journeys.
 */
package au.com.tq.connect.atdw.entity;

/**
 * ATDW Product type details
 * 
 * @see au.com.tq.connect.atdw.entity.ProductDetail
 */
public final class VerticalClassification {

    public static final String PRODUCT_TYPE_ID_JOURNEY_ITINERARY = "ITINERARY";
    public static final String PRODUCT_TYPE_ID_JOURNEY_DAYTRIP = "DAYTRIP";

    public final String productTypeId = null;
    public final String productTypeDescription = null;
}
