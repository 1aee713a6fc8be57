/*
 * Identifies the resource a snippet refers to, by video id and kind.
 */
package au.com.tq.connect.youtube.entity;

public final class ResourceId {
  public final String videoId = null;
  public final String kind = null;
}
