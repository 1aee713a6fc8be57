/*
 * A named internet access point with a latitude, a longitude and a type string; TYPE_FREE_WIFI and
 * TYPE_PAID_WIFI are defined for that type.
 */
package au.com.tq.connect.lib.db.entity;

public class ProductInternetPoint {

    public static final String TYPE_FREE_WIFI = "FREEWIFI";
    public static final String TYPE_PAID_WIFI = "PAIDWIFI";

    public Long _id;
    public String atdwId;
    public String name;
    public Double latitude;
    public Double longitude;
    public String type;
}
