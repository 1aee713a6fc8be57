/*
 * Holds a row id together with a journey section's serviceId and atdwId.
 */
package au.com.tq.connect.lib.db.entity;

public class JourneySectionMetadata {

    public Long _id;
    public String serviceId;
    public String atdwId;
}
