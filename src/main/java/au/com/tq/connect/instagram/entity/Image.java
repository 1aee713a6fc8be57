/*
 * One image rendition's width, height and URL, each final and possibly null.
 */
package au.com.tq.connect.instagram.entity;

public final class Image {
  public final Integer width = null;
  public final Integer height = null;
  public final String url = null;
}
