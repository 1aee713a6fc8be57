/*
 * Groups the media and URL item lists that Tweet.entities refers to; both are final and start
 * null.
 */
package au.com.tq.connect.twitter.entity;

import java.util.List;

public final class Entity {
  public final List<Media> media = null;
  public final List<Url> urls = null;
}
