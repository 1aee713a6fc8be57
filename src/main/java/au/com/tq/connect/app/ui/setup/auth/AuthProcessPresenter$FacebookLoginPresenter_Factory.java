/*
 * Dagger factory that builds a FacebookLoginPresenter by passing a UserAccount from its provider
 * to the constructor and then running the members injector on the new instance. The null checks
 * are Java asserts, so they only run when assertions are enabled.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.app.ui.setup.auth.AuthProcessPresenter.FacebookLoginPresenter;
import au.com.tq.connect.lib.account.UserAccount;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthProcessPresenter$FacebookLoginPresenter_Factory implements Factory<FacebookLoginPresenter> {
  private final MembersInjector<FacebookLoginPresenter> membersInjector;
  private final Provider<UserAccount> userAccountProvider;

  public AuthProcessPresenter$FacebookLoginPresenter_Factory(
      MembersInjector<FacebookLoginPresenter> membersInjector, Provider<UserAccount> userAccountProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert userAccountProvider != null;
    this.userAccountProvider = userAccountProvider;
  }

  @Override
  public FacebookLoginPresenter get() {
    // Each call builds a new presenter; the constructor needs the UserAccount, so member injection
    // comes second.
    FacebookLoginPresenter instance = new FacebookLoginPresenter(userAccountProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that does the same as calling the constructor.
   */
  public static Factory<FacebookLoginPresenter> create(
      MembersInjector<FacebookLoginPresenter> membersInjector, Provider<UserAccount> userAccountProvider) {  
    return new AuthProcessPresenter$FacebookLoginPresenter_Factory(membersInjector, userAccountProvider);
  }
}
