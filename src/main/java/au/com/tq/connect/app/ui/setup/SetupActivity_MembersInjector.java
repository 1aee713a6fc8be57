/*
 * Fills SetupActivity's injected fields: injectMembers first runs the ConnectActivity injector for
 * inherited members, then sets setupCompleted by calling its provider once per injection. A null
 * activity throws NullPointerException, while the constructor's null checks are Java asserts and
 * run only with assertions enabled. create is a static factory that just calls the constructor.
 */
package au.com.tq.connect.app.ui.setup;

import au.com.tq.connect.app.ui.ConnectActivity;
import au.com.tq.connect.common.android.prefs.BooleanPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetupActivity_MembersInjector implements MembersInjector<SetupActivity> {
  private final MembersInjector<ConnectActivity<SetupComponent>> supertypeInjector;
  private final Provider<BooleanPreference> setupCompletedProvider;

  public SetupActivity_MembersInjector(
      MembersInjector<ConnectActivity<SetupComponent>> supertypeInjector,
      Provider<BooleanPreference> setupCompletedProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert setupCompletedProvider != null;
    this.setupCompletedProvider = setupCompletedProvider;
  }

  @Override
  public void injectMembers(SetupActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    instance.setupCompleted = setupCompletedProvider.get();
  }

  public static MembersInjector<SetupActivity> create(
      MembersInjector<ConnectActivity<SetupComponent>> supertypeInjector, 
      Provider<BooleanPreference> setupCompletedProvider) {
    return new SetupActivity_MembersInjector(supertypeInjector, setupCompletedProvider);
  }
}
