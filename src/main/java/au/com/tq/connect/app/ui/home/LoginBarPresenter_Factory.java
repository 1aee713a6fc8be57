/*
 * Creates LoginBarPresenter instances for dependency injection. Each get() builds a presenter
 * through its constructor with a UserAccount from the provider, then runs the members injector on
 * it.
 */
package au.com.tq.connect.app.ui.home;

import au.com.tq.connect.lib.account.UserAccount;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginBarPresenter_Factory implements Factory<LoginBarPresenter> {
  private final MembersInjector<LoginBarPresenter> membersInjector;
  private final Provider<UserAccount> userAccountProvider;

  public LoginBarPresenter_Factory(MembersInjector<LoginBarPresenter> membersInjector, Provider<UserAccount> userAccountProvider) {  
    // These checks run only when assertions are enabled; otherwise a null provider fails later, at
    // the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert userAccountProvider != null;
    this.userAccountProvider = userAccountProvider;
  }

  @Override
  public LoginBarPresenter get() {  
    // Constructor injection comes first and member injection second, so injected fields are set on
    // a fully constructed presenter.
    LoginBarPresenter instance = new LoginBarPresenter(userAccountProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<LoginBarPresenter> create(MembersInjector<LoginBarPresenter> membersInjector, Provider<UserAccount> userAccountProvider) {  
    return new LoginBarPresenter_Factory(membersInjector, userAccountProvider);
  }
}
