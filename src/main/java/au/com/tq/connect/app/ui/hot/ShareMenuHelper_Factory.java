/*
 * Builds a new ShareMenuHelper on each get, taking an AppTracker from the provider every time;
 * create is a static shortcut for the constructor.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.app.analytics.AppTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareMenuHelper_Factory implements Factory<ShareMenuHelper> {
  private final Provider<AppTracker> trackerProvider;

  public ShareMenuHelper_Factory(Provider<AppTracker> trackerProvider) {  
    // The assert runs only when Java assertions are enabled; otherwise a null provider fails
    // later, inside get.
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public ShareMenuHelper get() {    
    return new ShareMenuHelper(trackerProvider.get());
  }

  public static Factory<ShareMenuHelper> create(Provider<AppTracker> trackerProvider) {    
    return new ShareMenuHelper_Factory(trackerProvider);
  }
}
