/*
 * Immutable tweet record whose no-argument constructor sets every field to zero or null, so real
 * values can only arrive by reflective assignment.
 */
package au.com.tq.connect.twitter.entity;

import org.joda.time.DateTime;

public final class Tweet {
  public final long id;
  public final String text;
  public final Place place;
  public final int favoriteCount;
  public final DateTime createdAt;
  public final Entity entities;
  public final User user;

  public Tweet() {
    id = 0L;
    text = null;
    place = null;
    favoriteCount = 0;
    createdAt = null;
    entities = null;
    user = null;
  }
}
