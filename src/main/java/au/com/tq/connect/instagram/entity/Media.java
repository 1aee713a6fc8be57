/*
 * One media item; every field is final and null unless set reflectively. createdTime is a DateTime
 * while Caption keeps its time as a raw Long, and nested types carry images, likes, location and
 * tagged users.
 */
package au.com.tq.connect.instagram.entity;

import java.util.List;

import org.joda.time.DateTime;

public final class Media {
  public final String type = null;
  public final String link = null;
  public final String id = null;
  public final String filter = null;
  public final String attribution = null;

  public final Caption caption = null;
  public final DateTime createdTime = null;
  public final Images images = null;
  public final LikeSummary likes = null;
  public final Location location = null;
  public final List<String> tags = null;
  public final Profile user = null;
  public final List<Profile> usersInPhoto = null;
}
