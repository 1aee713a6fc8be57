/*
 * Builds a fresh DeleteDatabaseTask on each get(), pulling the Context from the supplied provider
 * at that moment rather than at construction.
 */
package au.com.tq.connect.app.db;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeleteDatabaseTask_Factory implements Factory<DeleteDatabaseTask> {
  private final Provider<Context> contextProvider;
  
  public DeleteDatabaseTask_Factory(Provider<Context> contextProvider) {  
    // The assert only runs when JVM assertions are enabled; otherwise a null provider fails later,
    // on the first get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeleteDatabaseTask get() {  
    return new DeleteDatabaseTask(contextProvider.get());
  }

  public static Factory<DeleteDatabaseTask> create(Provider<Context> contextProvider) {    return new DeleteDatabaseTask_Factory(contextProvider);
  }
}
