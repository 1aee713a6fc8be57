/*
 * Default presenter manager that, after its normal destroy, passes each destroyed presenter to the
 * installed RefWatch.
 */
package au.com.tq.connect.common.nucleus;

import au.com.tq.connect.common.leakcanary.RefWatch;

import nucleus.manager.DefaultPresenterManager;
import nucleus.presenter.Presenter;

public class RefWatchingPresenterManager extends DefaultPresenterManager {
  @Override public void destroy(Presenter presenter) {
    super.destroy(presenter);
    RefWatch.getInstance().watch(presenter);
  }
}
