/*
 * Connects ServiceProvider.provideTipsService to Dagger. get() resolves a log level and a client,
 * in that order, and the module builds the tips client from them and the single endpoint setting.
 */
package au.com.tq.connect.lib.module;

import au.com.tq.connect.service.vic.service.TipsService;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * Supplies the TipsService built by ServiceProvider.
 */
public final class ServiceProvider_ProvideTipsServiceFactory implements Factory<TipsService> {
  private final ServiceProvider module;
  private final Provider<RestAdapter.LogLevel> logLevelProvider;
  private final Provider<Client> clientProvider;
  
  public ServiceProvider_ProvideTipsServiceFactory(ServiceProvider module, Provider<RestAdapter.LogLevel> logLevelProvider, Provider<Client> clientProvider) {  
    // The asserts only fire when the runtime runs with assertions enabled.
    assert module != null;
    this.module = module;
    assert logLevelProvider != null;
    this.logLevelProvider = logLevelProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public TipsService get() {  
    // The module method is called again on each get(), and each call creates a new builder object.
    // A null result is turned into a NullPointerException.
    TipsService result = module.provideTipsService(logLevelProvider.get(), clientProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<TipsService> create(ServiceProvider module, Provider<RestAdapter.LogLevel> logLevelProvider, Provider<Client> clientProvider) {  
    return new ServiceProvider_ProvideTipsServiceFactory(module, logLevelProvider, clientProvider);
  }
}
