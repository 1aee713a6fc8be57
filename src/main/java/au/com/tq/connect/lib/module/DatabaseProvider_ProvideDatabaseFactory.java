/*
 * Wraps DatabaseProvider.provideDatabase so Dagger can call it. get() fetches a context, calls the
 * module with it and hands back the open helper, which already carries the packaged-database
 * plugin.
 */
package au.com.tq.connect.lib.module;

import android.content.Context;
import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies the database open helper.
 */
public final class DatabaseProvider_ProvideDatabaseFactory implements Factory<ConnectDbOpenHelper> {
  private final DatabaseProvider module;
  private final Provider<Context> contextProvider;
  
  public DatabaseProvider_ProvideDatabaseFactory(DatabaseProvider module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectDbOpenHelper get() {  
    // Each get() builds a new ConnectDbOpenHelper, because provideDatabase constructs one per
    // call. Sharing a single helper needs caching outside this class.
    ConnectDbOpenHelper result = module.provideDatabase(contextProvider.get());
    // A null result is rejected at injection time.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ConnectDbOpenHelper> create(DatabaseProvider module, Provider<Context> contextProvider) {  
    return new DatabaseProvider_ProvideDatabaseFactory(module, contextProvider);
  }
}
