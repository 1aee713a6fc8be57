/*
 * Supplies the response Cache by passing the cache directory from its provider to
 * NetworkProvider.provideResponseCache on each get(); nothing is kept between calls, so each call
 * yields a new Cache over the same directory.
 */
package au.com.tq.connect.app.module;

import com.squareup.okhttp.Cache;

import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

public final class NetworkProvider_ProvideResponseCacheFactory implements Factory<Cache> {
  private final NetworkProvider module;
  private final Provider<File> cacheDirectoryProvider;
  
  public NetworkProvider_ProvideResponseCacheFactory(NetworkProvider module, Provider<File> cacheDirectoryProvider) {  
    assert module != null;
    this.module = module;
    assert cacheDirectoryProvider != null;
    this.cacheDirectoryProvider = cacheDirectoryProvider;
  }

  @Override
  public Cache get() {  
    // The directory is fetched at call time, not at construction, so whatever the provider returns
    // at that moment is used.
    Cache result = module.provideResponseCache(cacheDirectoryProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Cache> create(NetworkProvider module, Provider<File> cacheDirectoryProvider) {    return new NetworkProvider_ProvideResponseCacheFactory(module, cacheDirectoryProvider);
  }
}
