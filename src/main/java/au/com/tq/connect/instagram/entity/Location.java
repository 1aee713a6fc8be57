/*
 * Named place with an id and coordinates; every field is final, boxed and nullable.
 */
package au.com.tq.connect.instagram.entity;

public final class Location {
  public final Long id = null;
  public final Double longitude = null;
  public final Double latitude = null;
  public final String name = null;
}
