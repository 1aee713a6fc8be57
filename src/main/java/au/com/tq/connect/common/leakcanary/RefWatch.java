/*
 * Process-wide hook for watching released objects: callers go through getInstance, which returns a
 * no-op watcher until setInstance installs a real one.
 */
package au.com.tq.connect.common.leakcanary;

/**
 * Delegating reference watcher.
 */
public abstract class RefWatch {
  private static final RefWatch NONE = new RefWatch() {
    @Override public void watch(Object reference) {
      // noop
    }

    @Override public void watch(Object reference, String tag) {
      // noop
    }
  };

  private static RefWatch sInstance;

  public static RefWatch getInstance() {
    return sInstance == null ? NONE : sInstance;
  }

  /**
   * Throws once a non-null instance has been set; passing null leaves getInstance returning the
   * no-op watcher.
   */
  public static void setInstance(RefWatch instance) {
    if (sInstance != null) {
      throw new IllegalStateException("Already initialized");
    }

    sInstance = instance;
  }

  public abstract void watch(Object reference);

  public abstract void watch(Object reference, String tag);
}
