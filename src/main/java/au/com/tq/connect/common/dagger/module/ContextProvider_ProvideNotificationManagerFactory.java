/*
 * Dagger factory for the NotificationManager from ContextProvider; each get calls the module again
 * and keeps nothing itself.
 */
package au.com.tq.connect.common.dagger.module;

import android.app.NotificationManager;
import dagger.internal.Factory;

/**
 * Supplies the system NotificationManager.
 */
public final class ContextProvider_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final ContextProvider module;
  
  public ContextProvider_ProvideNotificationManagerFactory(ContextProvider module) {  
    // The assert runs only with Java assertions enabled; otherwise a null module passes here and
    // fails on the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public NotificationManager get() {  
    NotificationManager result = module.provideNotificationManager();
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<NotificationManager> create(ContextProvider module) {  
    return new ContextProvider_ProvideNotificationManagerFactory(module);
  }
}
