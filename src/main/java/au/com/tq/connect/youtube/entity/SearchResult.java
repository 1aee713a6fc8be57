/*
 * A single search hit, made up of an id and a snippet. The nested Id holds a kind string and three
 * separate id fields, and the KIND constants are the values that kind can be compared with.
 */
package au.com.tq.connect.youtube.entity;

public final class SearchResult {
  public final Id id = null;

  public final Snippet snippet = null;

  public static final class Id {
    public static final String KIND_CHANNEL = "youtube#channel";
    public static final String KIND_PLAYLIST = "youtube#playlist";
    public static final String KIND_VIDEO = "youtube#video";

    public final String playlistId = null;
    public final String channelId = null;
    public final String videoId = null;
    public final String kind = null;
  }
}
