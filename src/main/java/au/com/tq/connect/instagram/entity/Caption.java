/*
 * Caption data; every field is final and stays null unless set reflectively.
 */
package au.com.tq.connect.instagram.entity;

public final class Caption {
  public final Long id = null;
  public final Long createdTime = null;
  public final Profile from = null;
  public final String text = null;
}
