/*
 * Activity-scoped component that combines BaseActivityComponent and LoginFragment.Injector and
 * adds an inject method for MainActivity.
 */
package au.com.tq.connect.app.ui;

import au.com.tq.connect.app.base.BaseActivityComponent;
import au.com.tq.connect.app.ui.setup.auth.LoginFragment;
import au.com.tq.connect.common.dagger.scope.PerActivity;

@PerActivity
public interface MainComponent extends BaseActivityComponent, LoginFragment.Injector {
	public void inject(MainActivity mainActivity);
}
