package au.com.tq.connect.instagram.entity;

/**
 * Profile information for a user
 */
public final class Profile {
  /**
   * The profile_picture and full_name keys map here through snake_case naming.
   */
  public final String username = null;
  public final String profilePicture = null;
  public final String fullName = null;
  public final Long id = null;
}
