/*
 * Holds a social link URL for an atdwId. createFacebookLink and createTwitterLink set type to
 * TYPE_FACEBOOK or TYPE_TWITTER and leave _id null, so new links carry no row id yet.
 */
package au.com.tq.connect.lib.db.entity;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProductLink {

    public static final int TYPE_FACEBOOK = 0;
    public static final int TYPE_TWITTER = 1;

    /**
     * SOURCE retention keeps LinkType only for build-time lint checks. At run time, type can hold
     * any Integer, including null.
     */
    @IntDef({TYPE_FACEBOOK, TYPE_TWITTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkType {
    }

    public Long _id;
    public String atdwId;
    public String url;

    @LinkType
    public Integer type;

    public static ProductLink createFacebookLink(String atdwId, String url) {
        ProductLink link = new ProductLink();
        link._id = null;
        link.atdwId = atdwId;
        link.type = TYPE_FACEBOOK;
        link.url = url;
        return link;
    }

    public static ProductLink createTwitterLink(String atdwId, String url) {
        ProductLink link = new ProductLink();
        link._id = null;
        link.atdwId = atdwId;
        link.type = TYPE_TWITTER;
        link.url = url;
        return link;
    }
}
