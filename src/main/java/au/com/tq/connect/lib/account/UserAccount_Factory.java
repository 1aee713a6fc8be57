/*
 * Dagger factory that builds a new UserAccount on each get() call. The constructor keeps the five
 * providers, and get resolves the active-user preference, account service, metadata accessor and
 * application context at that moment. The TransactionScope provider is passed on unresolved, so
 * UserAccount decides when to obtain a scope. The static create method is the entry point for
 * building the factory.
 */
package au.com.tq.connect.lib.account;

import android.content.Context;

import au.com.tq.connect.common.android.prefs.GsonPreference;
import au.com.tq.connect.lib.db.TransactionScope;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.service.queensland.service.AccountService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserAccount_Factory implements Factory<UserAccount> {
  private final Provider<GsonPreference<User>> activeUserProvider;
  private final Provider<AccountService> accountServiceProvider;
  private final Provider<ProductMetadataAccessor> metadataAccessorProvider;
  private final Provider<TransactionScope> transactionScopeProvider;
  private final Provider<Context> applicationContextProvider;

  public UserAccount_Factory(
      Provider<GsonPreference<User>> activeUserProvider, Provider<AccountService> accountServiceProvider, Provider<ProductMetadataAccessor> metadataAccessorProvider, Provider<TransactionScope> transactionScopeProvider, Provider<Context> applicationContextProvider) {  
    // These assertions only run when the JVM has assertions enabled. Otherwise a null provider is
    // stored here and fails later, when get() dereferences it.
    assert activeUserProvider != null;
    this.activeUserProvider = activeUserProvider;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert metadataAccessorProvider != null;
    this.metadataAccessorProvider = metadataAccessorProvider;
    assert transactionScopeProvider != null;
    this.transactionScopeProvider = transactionScopeProvider;
    assert applicationContextProvider != null;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public UserAccount get() {  
    // Four providers are resolved here on every call. The TransactionScope provider itself is
    // handed over instead of a value.
    return new UserAccount(activeUserProvider.get(), accountServiceProvider.get(), metadataAccessorProvider.get(), transactionScopeProvider, applicationContextProvider.get());
  }

  /**
   * Equivalent to calling the constructor, typed as the Factory interface.
   */
  public static Factory<UserAccount> create(
      Provider<GsonPreference<User>> activeUserProvider, Provider<AccountService> accountServiceProvider, Provider<ProductMetadataAccessor> metadataAccessorProvider, Provider<TransactionScope> transactionScopeProvider, Provider<Context> applicationContextProvider) {  
    return new UserAccount_Factory(activeUserProvider, accountServiceProvider, metadataAccessorProvider, transactionScopeProvider, applicationContextProvider);
  }
}
