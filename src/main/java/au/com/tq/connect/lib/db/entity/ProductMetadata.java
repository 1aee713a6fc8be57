/*
 * Per-product local state: a bookmark flag with its sync flag and last edit time, a
 * notificationShown time, and a hasExtendedData flag.
 */
package au.com.tq.connect.lib.db.entity;

import org.joda.time.DateTime;

public class ProductMetadata {
    public Long _id;
    public String atdwId;
    public Boolean isBookmarked;

    public Boolean isBookmarkSynced;

    public DateTime bookmarkLastEdited;
    public DateTime notificationShown;

    public Boolean hasExtendedData;
}
