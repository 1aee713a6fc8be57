/*
 * Holds a place's full name, which is final and null unless set by reflection.
 */
package au.com.tq.connect.twitter.entity;

public class Place {
    public final String fullName = null;
}
