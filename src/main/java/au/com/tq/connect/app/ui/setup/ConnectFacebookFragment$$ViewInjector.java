/*
 * Binds ConnectFacebookFragment's connect button and connected image from an inflated view, and
 * reset clears both references again.
 */
package au.com.tq.connect.app.ui.setup;

import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class ConnectFacebookFragment$$ViewInjector<T extends ConnectFacebookFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent, so a
    // layout missing either view is reported here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.button_connect_facebook, "field 'connectFacebookButton'");
    target.connectFacebookButton = finder.castView(view, R.id.button_connect_facebook, "field 'connectFacebookButton'");
    view = finder.findRequiredView(source, R.id.image_connected, "field 'facebookConnectedImage'");
    target.facebookConnectedImage = finder.castView(view, R.id.image_connected, "field 'facebookConnectedImage'");
  }

  @Override public void reset(T target) {
    target.connectFacebookButton = null;
    target.facebookConnectedImage = null;
  }
}
