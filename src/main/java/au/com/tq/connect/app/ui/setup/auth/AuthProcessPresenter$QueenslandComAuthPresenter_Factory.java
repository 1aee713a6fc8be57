/*
 * Dagger factory for QueenslandComAuthPresenter: it fetches a UserAccount from the provider, hands
 * it to the constructor, then lets the members injector fill in the rest of the new instance. Its
 * null checks are asserts, so they are skipped unless assertions are turned on.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.app.ui.setup.auth.AuthProcessPresenter.QueenslandComAuthPresenter;
import au.com.tq.connect.lib.account.UserAccount;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthProcessPresenter$QueenslandComAuthPresenter_Factory implements Factory<QueenslandComAuthPresenter> {
  private final MembersInjector<QueenslandComAuthPresenter> membersInjector;
  private final Provider<UserAccount> userAccountProvider;

  public AuthProcessPresenter$QueenslandComAuthPresenter_Factory(
      MembersInjector<QueenslandComAuthPresenter> membersInjector, Provider<UserAccount> userAccountProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert userAccountProvider != null;
    this.userAccountProvider = userAccountProvider;
  }

  @Override
  public QueenslandComAuthPresenter get() {
    // Every call yields a new presenter; the UserAccount must be available for construction before
    // members can be injected.
    QueenslandComAuthPresenter instance = new QueenslandComAuthPresenter(userAccountProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static helper that just wraps the constructor.
   */
  public static Factory<QueenslandComAuthPresenter> create(
      MembersInjector<QueenslandComAuthPresenter> membersInjector, Provider<UserAccount> userAccountProvider) {  
    return new AuthProcessPresenter$QueenslandComAuthPresenter_Factory(membersInjector, userAccountProvider);
  }
}
