/*
 * Binds the fragment's view field: inject finds the required view button_wifi_finder in the
 * source, casts it to Button and stores it in buttonWifiFinder, and reset sets that field back to
 * null.
 */
package au.com.tq.connect.app.ui.wifi;

import android.view.View;
import android.widget.Button;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class WifiScreenFragment$$ViewInjector<T extends au.com.tq.connect.app.ui.wifi.WifiScreenFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_wifi_finder, "field 'buttonWifiFinder'");
    target.buttonWifiFinder = (Button) finder.castView(view, R.id.button_wifi_finder, "field 'buttonWifiFinder'");
  }

  @Override public void reset(T target) {
    target.buttonWifiFinder = null;
  }
}
