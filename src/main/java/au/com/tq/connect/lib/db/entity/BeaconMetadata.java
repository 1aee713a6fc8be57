/*
 * Pairs a beaconId with a notificationShown DateTime and a row id.
 */
package au.com.tq.connect.lib.db.entity;

import org.joda.time.DateTime;

public class BeaconMetadata {
    public Long _id;
    public String beaconId;
    public DateTime notificationShown;
}
