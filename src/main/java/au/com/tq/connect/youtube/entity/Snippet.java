/*
 * Describes a YouTube item: its title, description, channel, publish time, referenced resource and
 * thumbnails. Thumbnails come in three sizes, each with a URL and boxed dimensions that stay null
 * when absent.
 */
package au.com.tq.connect.youtube.entity;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public final class Snippet {
  public final String description = null;

  public final String channelTitle = null;

  public final String title = null;

  public final String channelId = null;

  public final Thumbnails thumbnails = null;

  public final ResourceId resourceId = null;

  public final DateTime publishedAt = null;

  public static final class Thumbnails {
    public final Thumbnail high = null;
    public final Thumbnail medium = null;
    /**
     * The JSON key is default, which is a Java keyword, so the field is named def and mapped back
     * to that key.
     */
    @SerializedName("default")
    public final Thumbnail def = null;

    public static final class Thumbnail {
      public final String url = null;
      public final Integer height = null;
      public final Integer width = null;
    }
  }
}
