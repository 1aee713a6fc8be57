/*
 * Holds a single link string, which is final and null unless set by reflection.
 */
package au.com.tq.connect.twitter.entity;

public class Url {

    public final String url = null;
}
