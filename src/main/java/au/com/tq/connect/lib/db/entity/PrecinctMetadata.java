/*
 * Pairs a precinct atdwId with a notificationShown DateTime and a row id.
 */
package au.com.tq.connect.lib.db.entity;

import org.joda.time.DateTime;

public class PrecinctMetadata {
    public Long _id;
    public String atdwId;
    public DateTime notificationShown;
}
