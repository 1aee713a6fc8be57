/*
 * Builds ResetPasswordPresenter for Dagger. Each get call constructs a new presenter with a
 * UserAccount taken from the provider, then runs the members injector on it before returning it.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.lib.account.UserAccount;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetPasswordPresenter_Factory implements Factory<ResetPasswordPresenter> {
  private final MembersInjector<ResetPasswordPresenter> membersInjector;

  private final Provider<UserAccount> userAccountProvider;

  public ResetPasswordPresenter_Factory(
      MembersInjector<ResetPasswordPresenter> membersInjector,
      Provider<UserAccount> userAccountProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null argument
    // surfaces later in get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert userAccountProvider != null;
    this.userAccountProvider = userAccountProvider;
  }

  @Override
  public ResetPasswordPresenter get() {
    ResetPasswordPresenter instance =
        new ResetPasswordPresenter(userAccountProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ResetPasswordPresenter> create(
      MembersInjector<ResetPasswordPresenter> membersInjector,
      Provider<UserAccount> userAccountProvider) {
    return new ResetPasswordPresenter_Factory(membersInjector, userAccountProvider);
  }
}
