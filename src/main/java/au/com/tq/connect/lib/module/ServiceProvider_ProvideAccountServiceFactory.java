/*
 * Connects ServiceProvider.provideAccountService to Dagger. get() pulls a log level and an HTTP
 * client from their providers, in that order, and passes both to the module, which builds the
 * account client from the endpoint in the settings resource.
 */
package au.com.tq.connect.lib.module;

import au.com.tq.connect.service.queensland.service.AccountService;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * Supplies the AccountService built by ServiceProvider.
 */
public final class ServiceProvider_ProvideAccountServiceFactory implements Factory<AccountService> {
  private final ServiceProvider module;
  private final Provider<RestAdapter.LogLevel> logLevelProvider;
  private final Provider<Client> clientProvider;
  
  public ServiceProvider_ProvideAccountServiceFactory(ServiceProvider module, Provider<RestAdapter.LogLevel> logLevelProvider, Provider<Client> clientProvider) {  
    // These asserts are checked only when the runtime has assertions enabled.
    assert module != null;
    this.module = module;
    assert logLevelProvider != null;
    this.logLevelProvider = logLevelProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public AccountService get() {  
    // Nothing is cached here: each get() runs the module method again, including its new builder
    // object. A null result is reported as a NullPointerException.
    AccountService result = module.provideAccountService(logLevelProvider.get(), clientProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<AccountService> create(ServiceProvider module, Provider<RestAdapter.LogLevel> logLevelProvider, Provider<Client> clientProvider) {  
    return new ServiceProvider_ProvideAccountServiceFactory(module, logLevelProvider, clientProvider);
  }
}
