/*
 * Settings screen whose initial content is MySettingsFragment. Tapping the experience row swaps in
 * ExperienceFragment, and confirming an experience pops back to the settings list. The inner
 * fragment shows the label of the selected experience stored in an IntPreference, and refreshes it
 * through a shared-preference listener while resumed. It also embeds a ConnectFacebookFragment.
 * The screen's Dagger component is built in createFragmentComponent and used by the inner
 * fragment's injectSelf.
 */
package au.com.tq.connect.app.ui.setup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ScreenFragment;
import au.com.tq.connect.common.android.prefs.IntPreference;

import butterknife.ButterKnife;

public class MySettingsScreenFragment
		extends ScreenFragment<MySettingsScreenComponent>
		implements ExperienceFragment.HostProtocol {

	public MySettingsScreenFragment() {}
	
	public static MySettingsScreenFragment newInstance() {
		return new MySettingsScreenFragment(); }

	@Override
	protected Fragment createInitialContentFragment() {
		return MySettingsFragment.newInstance(); }
	
	@Override
	protected String getTitle() {
		// The title follows the current content fragment; any other fragment, or none, yields an
		// empty string.
		String title = "";
		Fragment cf = getCurrentContentFragment();
		if (cf instanceof MySettingsFragment) {
			title = getString(R.string.title_my_settings); }
		else if (cf instanceof ExperienceFragment) {
			title = getString(R.string.title_experience); }
		return title; }

	@Override
	protected MySettingsScreenComponent createFragmentComponent() {
		return DaggerMySettingsScreenComponent
				.builder()
				.applicationComponent(AppComponent.component())
				.build(); }
	
	protected void showExperienceSettings() {
		// The name "experience" is the same one onExperienceConfirmed pops back through.
		replaceContentWithFragment(ExperienceFragment.newInstance("Settings Notifications"), "experience"); }

	@Override
	public void onExperienceConfirmed() {
		// The inclusive pop removes the "experience" entry itself, returning to the settings list.
		getChildFragmentManager().popBackStack("experience", FragmentManager.POP_BACK_STACK_INCLUSIVE); }

	public static class MySettingsFragment
			extends BaseActivity.BaseFragment<MySettingsFragment.Injector>
			implements SharedPreferences.OnSharedPreferenceChangeListener {

	    protected View experience;
	    protected TextView currentExperienceTextView;
		protected IntPreference selectedExperience;

		public static MySettingsFragment newInstance() {
			return new MySettingsFragment(); }

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_settings, container, false);
			
			ButterKnife.inject(this, v);
			
			// The click casts the parent to MySettingsScreenFragment, so this fragment only works
			// nested inside that screen.
			experience.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MySettingsScreenFragment)getParentFragment()).showExperienceSettings();
				}
			});

			return v;
		}

		public interface Injector {
			public void inject(MySettingsFragment fragment); }

		@Override
		protected void injectSelf() {
			// selectedExperience is filled by this injection and must be set before onResume reads
			// it.
			component().inject(this); }
		
		@Override
		public void onActivityCreated(final Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			FragmentManager fm = getChildFragmentManager();
			// The Facebook fragment is added only when absent, so recreation does not add a second
			// copy.
			if (fm.findFragmentById(R.id.fragment_connect_facebook) == null) {
				fm.beginTransaction()
					.add(R.id.fragment_connect_facebook, new ConnectFacebookFragment())
					.commit(); }

			getTracker().trackScreenView("Settings");
		}
		
		@Override
		public void onResume() {
			super.onResume();
	
	    	// The text is refreshed on resume before listening, so a choice made while
	    	// ExperienceFragment was showing appears. The listener is removed again in onPause.
	    	updateSelectedExperienceText(selectedExperience.get());
	    	selectedExperience.registerSharedPreferenceChangeListener(this);
		}
	
		@Override
		public void onPause() {
			super.onPause();
			
			selectedExperience.unregisterSharedPreferenceChangeListener(this);
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
	
			ButterKnife.reset(this);
		}
	
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	    	// The key is not checked, so any change to the watched preferences re-reads the
	    	// selected experience.
	    	updateSelectedExperienceText(selectedExperience.get());
		}

	    private void updateSelectedExperienceText(final int experience) {
	    	String[] experienceOptions = getResources().getStringArray(R.array.experience_labels);
	    	// An index past the label array clears the text. For example, with three labels, value
	    	// 3 shows an empty label and value 2 shows the third label.
	    	if (experienceOptions.length > experience) {
	    		currentExperienceTextView.setText(experienceOptions[experience]);
	    	} else {
	    		currentExperienceTextView.setText(""); }
	    }

	}

}
