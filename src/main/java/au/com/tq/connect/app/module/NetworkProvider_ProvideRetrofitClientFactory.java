/*
 * Supplies the Retrofit Client: each get() resolves the application Context and the main
 * OkHttpClient from their providers and hands both to NetworkProvider.provideRetrofitClient, which
 * wraps the HTTP client in a ConnectionDetectingClient. Whether that OkHttpClient is shared or new
 * depends on how httpClientProvider is bound, not on this class.
 */
package au.com.tq.connect.app.module;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.client.Client;

public final class NetworkProvider_ProvideRetrofitClientFactory implements Factory<Client> {
  private final NetworkProvider module;
  private final Provider<Context> appContextProvider;
  private final Provider<OkHttpClient> httpClientProvider;
  
  public NetworkProvider_ProvideRetrofitClientFactory(NetworkProvider module, Provider<Context> appContextProvider, Provider<OkHttpClient> httpClientProvider) {  
    assert module != null;
    this.module = module;
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public Client get() {  
    // The Context is resolved before the OkHttpClient, following Java's left-to-right argument
    // evaluation.
    Client result = module.provideRetrofitClient(appContextProvider.get(), httpClientProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Client> create(NetworkProvider module, Provider<Context> appContextProvider, Provider<OkHttpClient> httpClientProvider) {    return new NetworkProvider_ProvideRetrofitClientFactory(module, appContextProvider, httpClientProvider);
  }
}
