/*
 * Connects ServiceProvider.provideProductSearchService to Dagger. get() obtains the log level and
 * then the HTTP client, and the module combines them with the endpoint and API key from settings
 * to build the product search client.
 */
package au.com.tq.connect.lib.module;

import au.com.tq.connect.atdw.service.ProductSearchService;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * Supplies the ProductSearchService built by ServiceProvider.
 */
public final class ServiceProvider_ProvideProductSearchServiceFactory implements Factory<ProductSearchService> {
  private final ServiceProvider module;
  private final Provider<RestAdapter.LogLevel> logLevelProvider;
  private final Provider<Client> clientProvider;
  
  public ServiceProvider_ProvideProductSearchServiceFactory(ServiceProvider module, Provider<RestAdapter.LogLevel> logLevelProvider, Provider<Client> clientProvider) {  
    // Null checks happen only when assertions are enabled; otherwise a null provider surfaces
    // later, in get().
    assert module != null;
    this.module = module;
    assert logLevelProvider != null;
    this.logLevelProvider = logLevelProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public ProductSearchService get() {  
    // Every call runs the module method afresh, so any sharing of the client depends on scoping
    // outside this factory. A null return throws.
    ProductSearchService result = module.provideProductSearchService(logLevelProvider.get(), clientProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ProductSearchService> create(ServiceProvider module, Provider<RestAdapter.LogLevel> logLevelProvider, Provider<Client> clientProvider) {  
    return new ServiceProvider_ProvideProductSearchServiceFactory(module, logLevelProvider, clientProvider);
  }
}
