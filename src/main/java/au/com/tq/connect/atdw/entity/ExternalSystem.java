/*
 * Links a product to an outside system: externalSystemCode names the system, for example the
 * Facebook or Twitter codes below, and externalSystemText carries the value.
 */
package au.com.tq.connect.atdw.entity;

/**
 * ATDW ExternalSystem details
 * 
 * @see au.com.tq.connect.atdw.entity.ProductDetail
 */
public final class ExternalSystem {

    public static final String SYSTEM_CODE_FACEBOOK = "FACEBOOK";
    public static final String SYSTEM_CODE_TWITTER = "TWITTER";

    public final String externalSystemCode = null;
    public final String externalSystemText = null;
}
