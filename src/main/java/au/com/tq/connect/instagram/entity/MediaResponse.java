/*
 * Pairs a list of Media with its Meta; both are final and null unless set.
 */
package au.com.tq.connect.instagram.entity;

import java.util.List;

public final class MediaResponse {
  public final List<Media> data = null;
  public final Meta meta = null;
}
