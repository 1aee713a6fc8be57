/*
 * Three Image renditions of one media item, each final and null unless set.
 */
package au.com.tq.connect.instagram.entity;

public final class Images {
  public final Image thumbnail = null;
  public final Image standardResolution = null;
  public final Image lowResolution = null;
}
