/*
 * Creates UserDetailsPresenter instances for Dagger. get builds each presenter from a freshly
 * provided UserAccount and then lets the members injector fill any injected fields, so the
 * constructor argument is set before member injection runs.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.lib.account.UserAccount;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserDetailsPresenter_Factory implements Factory<UserDetailsPresenter> {
  private final MembersInjector<UserDetailsPresenter> membersInjector;
  private final Provider<UserAccount> userAccountProvider;

  public UserDetailsPresenter_Factory(
      MembersInjector<UserDetailsPresenter> membersInjector,
      Provider<UserAccount> userAccountProvider) {  
    // These assertions only run when the JVM has assertions enabled; otherwise null arguments are
    // stored as given.
    assert membersInjector != null;
    this.membersInjector = membersInjector;  
    assert userAccountProvider != null;
    this.userAccountProvider = userAccountProvider;
  }

  @Override
  public UserDetailsPresenter get() {  
    UserDetailsPresenter instance = new UserDetailsPresenter(userAccountProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<UserDetailsPresenter> create(
      MembersInjector<UserDetailsPresenter> membersInjector,
      Provider<UserAccount> userAccountProvider) {  
    return new UserDetailsPresenter_Factory(membersInjector, userAccountProvider);
  }
}
