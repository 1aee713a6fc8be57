/*
 * Each get() asks NetworkProvider.provideLogLevel for the level again, with no caching, and throws
 * NullPointerException if the module returns null.
 */
package au.com.tq.connect.app.module;

import dagger.internal.Factory;
import retrofit.RestAdapter;

/**
 * Supplies the Retrofit log level from NetworkProvider.
 */
public final class NetworkProvider_ProvideLogLevelFactory implements Factory<RestAdapter.LogLevel> {
  private final NetworkProvider module;
  
  public NetworkProvider_ProvideLogLevelFactory(NetworkProvider module) {  
    // Enforced only with assertions on; otherwise a null module fails at get().
    assert module != null;
    this.module = module;
  }

  @Override
  public RestAdapter.LogLevel get() {  
    RestAdapter.LogLevel result = module.provideLogLevel();
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<RestAdapter.LogLevel> create(NetworkProvider module) {  
    return new NetworkProvider_ProvideLogLevelFactory(module);
  }
}
