/*
 * Per-activity Dagger component for setup: injects SetupActivity and, through the extended
 * Injector interfaces, ExperienceFragment and LoginFragment.
 */
package au.com.tq.connect.app.ui.setup;

import au.com.tq.connect.app.base.BaseActivityComponent;
import au.com.tq.connect.app.ui.setup.auth.LoginFragment;
import au.com.tq.connect.common.dagger.scope.PerActivity;

@PerActivity
public interface SetupComponent extends BaseActivityComponent, ExperienceFragment.Injector, LoginFragment.Injector {
    void inject(SetupActivity activity);
}
