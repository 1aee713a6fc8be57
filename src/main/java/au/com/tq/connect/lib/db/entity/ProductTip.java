/*
 * A tip text linking byProductAtdwId to forProductAtdwId. It is ordered by sortIndex, which is 0
 * when unset.
 */
package au.com.tq.connect.lib.db.entity;

import au.com.tq.connect.lib.db.internal.ReadOnly;

public class ProductTip {
    public Long _id;
    public String byProductAtdwId;

    @ReadOnly
    public String byProductName;
    public String forProductAtdwId;
    public String text;

    public int sortIndex;
}
