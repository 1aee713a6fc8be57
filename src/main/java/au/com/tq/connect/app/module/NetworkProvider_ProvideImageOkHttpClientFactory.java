/*
 * Supplies the image-loading OkHttpClient. Each get() passes the application cache directory from
 * its provider to NetworkProvider.provideImageOkHttpClient, so every call builds a new client and,
 * when the directory is usable, a new disk Cache over the same picasso folder.
 */
package au.com.tq.connect.app.module;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

public final class NetworkProvider_ProvideImageOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkProvider module;
  private final Provider<File> applicationCacheDirectoryProvider;
  
  public NetworkProvider_ProvideImageOkHttpClientFactory(NetworkProvider module, Provider<File> applicationCacheDirectoryProvider) {  
    assert module != null;
    this.module = module;
    assert applicationCacheDirectoryProvider != null;
    this.applicationCacheDirectoryProvider = applicationCacheDirectoryProvider;
  }

  @Override
  public OkHttpClient get() {  
    OkHttpClient result = module.provideImageOkHttpClient(applicationCacheDirectoryProvider.get());
    // The shown module method always returns a client, even when its disk cache could not be set
    // up, so this check guards the contract rather than a current case.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<OkHttpClient> create(NetworkProvider module, Provider<File> applicationCacheDirectoryProvider) {    return new NetworkProvider_ProvideImageOkHttpClientFactory(module, applicationCacheDirectoryProvider);
  }
}
