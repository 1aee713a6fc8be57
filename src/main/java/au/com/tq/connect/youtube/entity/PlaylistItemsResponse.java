/*
 * Response to a playlist items query, holding an id and the list of items.
 */
package au.com.tq.connect.youtube.entity;

import java.util.List;

public final class PlaylistItemsResponse {

  public final String id = null;
  public final List<PlaylistItem> items = null;
}
