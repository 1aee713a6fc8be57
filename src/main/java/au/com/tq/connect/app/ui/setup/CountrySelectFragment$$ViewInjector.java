/*
 * Binds CountrySelectFragment's country and state spinner layouts from the inflated view, and
 * nulls both in reset, which the fragment calls from onDestroyView.
 */
package au.com.tq.connect.app.ui.setup;

import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class CountrySelectFragment$$ViewInjector<T extends CountrySelectFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id throws with the quoted field name in the message.
    view = finder.findRequiredView(source, R.id.spinner_country, "field 'spinnerCountry'");
    target.spinnerCountry = finder.castView(view, R.id.spinner_country, "field 'spinnerCountry'");
    view = finder.findRequiredView(source, R.id.spinner_state, "field 'spinnerState'");
    target.spinnerState = finder.castView(view, R.id.spinner_state, "field 'spinnerState'");
  }

  @Override public void reset(T target) {
    target.spinnerCountry = null;
    target.spinnerState = null;
  }
}
