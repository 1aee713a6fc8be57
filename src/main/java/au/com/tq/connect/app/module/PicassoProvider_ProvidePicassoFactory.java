/*
 * Supplies Picasso by resolving the image OkHttpClient, the LruCache and the application Context
 * from providers and passing them to PicassoProvider.providePicasso. Each get() builds a new
 * Picasso; if memoryCacheProvider returns a new LruCache each time, every call also registers
 * another trim-memory listener on the Context.
 */
package au.com.tq.connect.app.module;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PicassoProvider_ProvidePicassoFactory implements Factory<Picasso> {
  private final PicassoProvider module;
  private final Provider<OkHttpClient> httpClientProvider;
  /**
   * Provides the LruCache handed to Picasso as its memory cache.
   */
  private final Provider<LruCache> memoryCacheProvider;
  private final Provider<Context> contextProvider;
  
  public PicassoProvider_ProvidePicassoFactory(PicassoProvider module, Provider<OkHttpClient> httpClientProvider, Provider<LruCache> memoryCacheProvider, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
    assert memoryCacheProvider != null;
    this.memoryCacheProvider = memoryCacheProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Picasso get() {  
    // Providers are read in argument order, HTTP client, then memory cache, then Context; a null
    // from providePicasso is turned into a NullPointerException.
    Picasso result = module.providePicasso(httpClientProvider.get(), memoryCacheProvider.get(), contextProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Picasso> create(PicassoProvider module, Provider<OkHttpClient> httpClientProvider, Provider<LruCache> memoryCacheProvider, Provider<Context> contextProvider) {    return new PicassoProvider_ProvidePicassoFactory(module, httpClientProvider, memoryCacheProvider, contextProvider);
  }
}
