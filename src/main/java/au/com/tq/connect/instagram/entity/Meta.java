/*
 * Holds only a boxed code, which is null unless set reflectively.
 */
package au.com.tq.connect.instagram.entity;

public final class Meta {
  public final Integer code = null;
}
