/*
 * Supplies PostMessageAction objects through one enum constant, since the action takes no
 * dependencies; each get() still builds a new action.
 */
package au.com.tq.connect.lib;

import dagger.internal.Factory;

public enum SocialActions$PostMessageAction_Factory implements Factory<SocialActions.PostMessageAction> {
  INSTANCE;

  @Override
  public SocialActions.PostMessageAction get() {  
    return new SocialActions.PostMessageAction();
  }

  /**
   * Always returns the single INSTANCE, so every caller shares one factory.
   */
  public static Factory<SocialActions.PostMessageAction> create() {  
    return INSTANCE;
  }
}
