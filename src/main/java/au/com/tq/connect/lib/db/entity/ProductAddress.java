/*
 * Holds the address lines, suburb, city, postal code and state stored under an atdwId.
 */
package au.com.tq.connect.lib.db.entity;

public class ProductAddress {
    public Long _id;
    public String atdwId;
    public String address;
    public String addressLine2;
    public String suburb;
    public String city;
    public String postalCode;
    public String state;
}
