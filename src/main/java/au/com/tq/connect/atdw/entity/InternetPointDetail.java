package au.com.tq.connect.atdw.entity;

/**
 * ATDW InternetPoint details
 * 
 * @see au.com.tq.connect.atdw.entity.ProductDetail
 */
public final class InternetPointDetail {

    // TODO Define this as an enum?
    public final String productInternetPointType = null;
    
    public final String productInternetPointName = null;
    
    /**
     * Coordinates stay text here; InternetPointSummary carries a parsed Position instead.
     */
    public final String geocodeGdaLatitude = null;
    public final String geocodeGdaLongitude = null;
}
