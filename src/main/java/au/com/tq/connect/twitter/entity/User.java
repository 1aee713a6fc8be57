/*
 * Holds the screen name and name for a Tweet's user field, both final and initially null.
 */
package au.com.tq.connect.twitter.entity;

public class User {
  public final String screenName = null;
  public final String name = null;
}
