/*
 * Activity-scoped Dagger component that adds injection for ExperienceFragment and
 * MySettingsFragment.
 */
package au.com.tq.connect.app.ui.setup;

import au.com.tq.connect.app.base.BaseActivityComponent;
import au.com.tq.connect.common.dagger.scope.PerActivity;

@PerActivity
public interface MySettingsScreenComponent
		extends
			BaseActivityComponent,
			ExperienceFragment.Injector,
			MySettingsScreenFragment.MySettingsFragment.Injector {
}
