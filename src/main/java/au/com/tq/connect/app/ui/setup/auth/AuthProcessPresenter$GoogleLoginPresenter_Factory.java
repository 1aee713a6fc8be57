/*
 * Dagger factory that creates a GoogleLoginPresenter through its constructor with a UserAccount
 * taken from the provider, then applies member injection to it. The constructor null checks are
 * asserts and take effect only with assertions enabled.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.app.ui.setup.auth.AuthProcessPresenter.GoogleLoginPresenter;
import au.com.tq.connect.lib.account.UserAccount;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthProcessPresenter$GoogleLoginPresenter_Factory implements Factory<GoogleLoginPresenter> {
  private final MembersInjector<GoogleLoginPresenter> membersInjector;
  private final Provider<UserAccount> userAccountProvider;

  public AuthProcessPresenter$GoogleLoginPresenter_Factory(
      MembersInjector<GoogleLoginPresenter> membersInjector, Provider<UserAccount> userAccountProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert userAccountProvider != null;
    this.userAccountProvider = userAccountProvider;
  }

  @Override
  public GoogleLoginPresenter get() {
    // A fresh presenter is made on every call, and injection runs only after the constructor has
    // received its UserAccount.
    GoogleLoginPresenter instance = new GoogleLoginPresenter(userAccountProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static shortcut equivalent to the constructor.
   */
  public static Factory<GoogleLoginPresenter> create(
      MembersInjector<GoogleLoginPresenter> membersInjector, Provider<UserAccount> userAccountProvider) {  
    return new AuthProcessPresenter$GoogleLoginPresenter_Factory(membersInjector, userAccountProvider);
  }
}
