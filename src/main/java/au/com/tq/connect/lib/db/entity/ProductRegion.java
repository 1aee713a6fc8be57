/*
 * Pairs a product atdwId with an atdwRegionName.
 */
package au.com.tq.connect.lib.db.entity;

public class ProductRegion {
    public Long _id;
    public String atdwId;
    public String atdwRegionName;
}
