/*
 * Each get() first pulls a Cache from cacheProvider and then passes it to
 * NetworkProvider.provideOkHttpClient. The cache is resolved before the client is built, so a
 * failing cache provider stops the client from being made. No client is kept here, and a null
 * client becomes a NullPointerException.
 */
package au.com.tq.connect.app.module;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies the API OkHttpClient built on the response cache.
 */
public final class NetworkProvider_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkProvider module;
  private final Provider<Cache> cacheProvider;
  
  public NetworkProvider_ProvideOkHttpClientFactory(NetworkProvider module, Provider<Cache> cacheProvider) {  
    // Java asserts are off unless enabled, so a null here is not caught until get().
    assert module != null;
    this.module = module;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {  
    OkHttpClient result = module.provideOkHttpClient(cacheProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<OkHttpClient> create(NetworkProvider module, Provider<Cache> cacheProvider) {  
    return new NetworkProvider_ProvideOkHttpClientFactory(module, cacheProvider);
  }
}
