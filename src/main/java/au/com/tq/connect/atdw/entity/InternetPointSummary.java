/*
 * A named internet point in a product listing, with a type string and a single Position as its
 * boundary.
 */
package au.com.tq.connect.atdw.entity;

/**
 * ATDW InternetPointSummary details
 * 
 * @see au.com.tq.connect.atdw.entity.Product
 */
public final class InternetPointSummary {

    public final String type = null;
    public final String name = null;
    public final Position boundary = null;
    
}
