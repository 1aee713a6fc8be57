/*
 * Dagger factory that constructs a ChangePasswordPresenter with a UserAccount from the provider
 * and then runs member injection on it. The null checks are asserts, active only when assertions
 * are enabled.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.lib.account.UserAccount;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordPresenter_Factory implements Factory<ChangePasswordPresenter> {
  private final MembersInjector<ChangePasswordPresenter> membersInjector;
  private final Provider<UserAccount> userAccountProvider;

  public ChangePasswordPresenter_Factory(
      MembersInjector<ChangePasswordPresenter> membersInjector, Provider<UserAccount> userAccountProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert userAccountProvider != null;
    this.userAccountProvider = userAccountProvider;
  }

  @Override
  public ChangePasswordPresenter get() {
    // Each call returns a new presenter, injected after the constructor has received its
    // UserAccount.
    ChangePasswordPresenter instance = new ChangePasswordPresenter(userAccountProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ChangePasswordPresenter> create(
      MembersInjector<ChangePasswordPresenter> membersInjector, Provider<UserAccount> userAccountProvider) {  
    return new ChangePasswordPresenter_Factory(membersInjector, userAccountProvider);
  }
}
