/*
 * Dagger factory that creates a new PackagedDatabaseInflater on each get() call, using the context
 * its provider returns at that moment.
 */
package au.com.tq.connect.lib.db;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PackagedDatabaseInflater_Factory implements Factory<PackagedDatabaseInflater> {
  private final Provider<Context> contextProvider;

  public PackagedDatabaseInflater_Factory(Provider<Context> contextProvider) {  
    // This check only runs with assertions enabled; otherwise a null provider fails later, in
    // get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackagedDatabaseInflater get() {  
    return new PackagedDatabaseInflater(contextProvider.get());
  }

  public static Factory<PackagedDatabaseInflater> create(Provider<Context> contextProvider) {  
    return new PackagedDatabaseInflater_Factory(contextProvider);
  }
}
