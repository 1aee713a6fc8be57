/*
 * Describes one media item with two link strings, both final and null unless set by reflection.
 */
package au.com.tq.connect.twitter.entity;

public class Media {

    public final String mediaUrl = null;
    public final String url = null;
}
