package au.com.tq.connect.instagram.entity;

import java.util.List;

/**
 * Both fields stay null when the likes object omits them.
 */
public final class LikeSummary {
  /** Total number of people who like the media */
  public final Integer count = null;
  /** List of users who like the media */
  public final List<Profile> data = null;
}
