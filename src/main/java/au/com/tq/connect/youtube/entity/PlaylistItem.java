/*
 * One playlist entry, made up of its id and the snippet describing it.
 */
package au.com.tq.connect.youtube.entity;

public final class PlaylistItem {
  public final String id = null;
  public final Snippet snippet = null;
}
