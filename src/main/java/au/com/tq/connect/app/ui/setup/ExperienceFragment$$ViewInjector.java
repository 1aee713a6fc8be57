/*
 * Binds ExperienceFragment's radio group, its three radio buttons and their three description
 * texts, plus the beacon checkbox, label and divider, from an inflated view. It also routes clicks
 * on the continue button to onContinueButtonClicked. reset clears every bound field but leaves the
 * continue listener, which is kept by the view and not by the fragment.
 */
package au.com.tq.connect.app.ui.setup;

import android.view.View;

import au.com.tq.connect.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExperienceFragment$$ViewInjector<T extends ExperienceFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws with the quoted field or method name if the id is absent, and
    // castView checks the view against the field's type, so a layout change that drops or retypes
    // one of these views fails here.
    view = finder.findRequiredView(source, R.id.radiogroup_experience, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radiogroup_experience, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.radio_full_experience, "field 'radioFullExperience'");
    target.radioFullExperience = finder.castView(view, R.id.radio_full_experience, "field 'radioFullExperience'");
    view = finder.findRequiredView(source, R.id.radio_partial_experience, "field 'radioPartialExperience'");
    target.radioPartialExperience = finder.castView(view, R.id.radio_partial_experience, "field 'radioPartialExperience'");
    view = finder.findRequiredView(source, R.id.radio_none, "field 'radioNone'");
    target.radioNone = finder.castView(view, R.id.radio_none, "field 'radioNone'");
    view = finder.findRequiredView(source, R.id.text_full_experience, "field 'textFullExperience'");
    target.textFullExperience = finder.castView(view, R.id.text_full_experience, "field 'textFullExperience'");
    view = finder.findRequiredView(source, R.id.text_partial_experience, "field 'textPartialExperience'");
    target.textPartialExperience = finder.castView(view, R.id.text_partial_experience, "field 'textPartialExperience'");
    view = finder.findRequiredView(source, R.id.text_none, "field 'textNone'");
    target.textNone = finder.castView(view, R.id.text_none, "field 'textNone'");
    view = finder.findRequiredView(source, R.id.check_enable_beacons, "field 'checkEnableBeacons'");
    target.checkEnableBeacons = finder.castView(view, R.id.check_enable_beacons, "field 'checkEnableBeacons'");
    view = finder.findRequiredView(source, R.id.text_enable_beacon_scanning, "field 'textEnableBeacons'");
    target.textEnableBeacons = finder.castView(view, R.id.text_enable_beacon_scanning, "field 'textEnableBeacons'");
    view = finder.findRequiredView(source, R.id.divider_enable_beacon_scanning, "field 'dividerEnableBeacons'");
    // The divider field is a plain View, so it is assigned with no cast.
    target.dividerEnableBeacons = view;
    // The continue button gets no field, only a click listener; DebouncingOnClickListener drops
    // repeat clicks until its reset has run on the main thread, so a quick double tap does not
    // save and notify the host twice.
    view = finder.findRequiredView(source, R.id.button_continue, "method 'onContinueButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onContinueButtonClicked();
        }
      });
  }

  /**
   * The fragment calls this through ButterKnife.reset in onDestroyView, so it holds no references
   * to the destroyed views.
   */
  @Override public void reset(T target) {
    target.radioGroup = null;
    target.radioFullExperience = null;
    target.radioPartialExperience = null;
    target.radioNone = null;
    target.textFullExperience = null;
    target.textPartialExperience = null;
    target.textNone = null;
    target.checkEnableBeacons = null;
    target.textEnableBeacons = null;
    target.dividerEnableBeacons = null;
  }
}
