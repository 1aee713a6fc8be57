/*
 * Links an atdwId to a classification typeId and its description.
 */
package au.com.tq.connect.lib.db.entity;

public class ProductClassification {
    public Long _id;
    public String atdwId;
    public String typeId;
    public String description;
}
