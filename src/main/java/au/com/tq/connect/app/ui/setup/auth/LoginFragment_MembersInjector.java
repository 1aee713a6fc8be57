/*
 * Fills LoginFragment's injected fields: the base-class injector runs first, then connectData and
 * setupCompleted are each taken from their provider. The constructor rejects null arguments
 * through assert, which only checks when assertions are enabled. injectMembers throws
 * NullPointerException for a null fragment. create is a static factory taking the same arguments
 * as the constructor.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.lib.ConnectData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final MembersInjector<BaseActivity.BaseFragment<LoginFragment.Injector>> supertypeInjector;
  private final Provider<ConnectData> connectDataProvider;
  private final Provider<BooleanPreference> setupCompletedProvider;

  public LoginFragment_MembersInjector(
      MembersInjector<BaseActivity.BaseFragment<LoginFragment.Injector>> supertypeInjector,
      Provider<ConnectData> connectDataProvider,
      Provider<BooleanPreference> setupCompletedProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;  
    assert setupCompletedProvider != null;
    this.setupCompletedProvider = setupCompletedProvider;
  }

  @Override
  public void injectMembers(LoginFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() again, so the providers decide whether instances are shared
    // between fragments.
    instance.connectData = connectDataProvider.get();
    instance.setupCompleted = setupCompletedProvider.get();
  }

  public static MembersInjector<LoginFragment> create(
      MembersInjector<BaseActivity.BaseFragment<LoginFragment.Injector>> supertypeInjector,
      Provider<ConnectData> connectDataProvider,
      Provider<BooleanPreference> setupCompletedProvider) {  
    return new LoginFragment_MembersInjector(supertypeInjector, connectDataProvider, setupCompletedProvider);
  }
}
