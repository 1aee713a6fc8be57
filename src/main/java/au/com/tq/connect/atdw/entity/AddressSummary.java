/*
 * Short address form for product listings; @SerializedName maps the snake_case JSON keys
 * address_type, address_line, address_line2 and geo_location onto camelCase fields, while the
 * other fields bind by their own names.
 */
package au.com.tq.connect.atdw.entity;

import com.google.gson.annotations.SerializedName;

/**
 * ATDW Product address summary details
 * 
 * @see au.com.tq.connect.atdw.entity.Product
 */
public final class AddressSummary {

    /**
     * Same text as Address.ATTRIBUTE_PHYSICAL.
     */
    public final static String ATTRIBUTE_PHYSICAL = "PHYSICAL";

    @SerializedName("address_type")
    public final String addressType = null;
    
    @SerializedName("address_line")
    public final String addressLine = null;
    
    @SerializedName("address_line2")
    public final String addressLine2 = null;
    
    public final String city = null;
    public final String state = null;
    public final String postcode = null;
    public final String country = null;
    
    /**
     * Unlike Address, the location here is one Position of Double values rather than two strings.
     */
    @SerializedName("geo_location")
    public final Position geoLocation = null;
    
}
