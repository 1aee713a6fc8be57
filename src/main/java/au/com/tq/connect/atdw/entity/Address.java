/*
 * Holds one address of a product detail record as plain strings: street lines, area, suburb, city,
 * state, country and postcode, plus an address attribute id and a GDA latitude and longitude. Each
 * field is final and starts as null, so only reflection can give it a value after construction;
 * the class has no behaviour.
 */
package au.com.tq.connect.atdw.entity;

/**
 * ATDW products address details
 * 
 * @see au.com.tq.connect.atdw.entity.ProductDetail
 */
public final class Address {

    public static final String ATTRIBUTE_PHYSICAL = "PHYSICAL";
    
    // street
    public final String addressLine1 = null;
    public final String addressLine2 = null;
    public final String addressLine3 = null;
    public final String addressPostalCode = null;
    public final String areaName = null;
    
    public final String attributeIdAddress = null;
    
    public final String suburbName = null;
    public final String cityName = null;
    public final String stateName = null;
    public final String countryName = null;
    
    // location
    public final String geocodeGdaLatitude = null;
    /**
     * Coordinates stay as strings, unlike the Double values in Position, so any caller needing
     * numbers must parse them.
     */
    public final String geocodeGdaLongitude = null;

}
