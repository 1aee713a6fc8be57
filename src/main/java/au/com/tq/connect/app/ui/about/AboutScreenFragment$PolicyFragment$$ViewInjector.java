/*
 * Binds PolicyFragment's four views from an inflated layout into its fields, and clears them
 * again. inject must run before any of those fields are used.
 */
package au.com.tq.connect.app.ui.about;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class AboutScreenFragment$PolicyFragment$$ViewInjector<T extends AboutScreenFragment.PolicyFragment> implements ButterKnife.Injector<T> {

	/**
	 * Each view is looked up by id and cast to the field's type; findRequiredView fails if an id
	 * is missing from the layout. The string names the field in any error raised.
	 */
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.text_about, "field 'aboutTextView'");
		target.aboutTextView = (TextView) finder.castView(view, R.id.text_about, "field 'aboutTextView'");
		view = (View) finder.findRequiredView(source, R.id.button_play_welcome, "field 'buttonPlayWelcome'");
		target.buttonPlayWelcome = (Button) finder.castView(view, R.id.button_play_welcome, "field 'buttonPlayWelcome'");
		view = (View) finder.findRequiredView(source, R.id.text_privacy_policy, "field 'linkPrivacyPolicy'");
		target.linkPrivacyPolicy = (TextView) finder.castView(view, R.id.text_privacy_policy, "field 'linkPrivacyPolicy'");
		view = (View) finder.findRequiredView(source, R.id.text_open_source_licenses, "field 'linkOpenSourceLicenses'");
		target.linkOpenSourceLicenses = (TextView) finder.castView(view, R.id.text_open_source_licenses, "field 'linkOpenSourceLicenses'");
	}

	/**
	 * Drops every view reference so the fragment does not keep the destroyed view hierarchy alive.
	 */
	@Override public void reset(T target) {
		target.aboutTextView = null;
		target.buttonPlayWelcome = null;
		target.linkPrivacyPolicy = null;
		target.linkOpenSourceLicenses = null;
	}
}
