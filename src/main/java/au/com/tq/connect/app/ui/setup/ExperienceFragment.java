/*
 * Lets the user choose one of three experience levels and whether beacon scanning is on, stores
 * both in injected preferences, then tells the host to move on. injectSelf hands the fragment to
 * the component, which fills the two preferences. onCreateView binds the views and hides the
 * beacon controls on devices without scanning support. onActivityCreated labels the radios and
 * restores the saved choices. The experience type ints loaded in onActivityCreated are read again
 * by onContinueButtonClicked, so continue relies on that step having run.
 */
package au.com.tq.connect.app.ui.setup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.notifications.activation.BeaconActivationService;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

import butterknife.ButterKnife;

/**
 * Displays the experience selection for the mobile application setup.
 */
@ParentRequires(ExperienceFragment.HostProtocol.class)
public final class ExperienceFragment extends BaseActivity.BaseFragment<ExperienceFragment.Injector> {

    /**
     * The host implements this; it is called after both preferences have been written.
     */
    public interface HostProtocol {
        void onExperienceConfirmed();
    }

    /**
     * The component contract that injectSelf uses to fill the preference fields.
     */
    public interface Injector {
        void inject(ExperienceFragment fragment);
    }

    /**
     * The stored experience type and beacon flag; read in onActivityCreated and written in
     * onContinueButtonClicked.
     */
    protected IntPreference experienceType;
    protected BooleanPreference enableBeaconsPref;

    protected RadioGroup radioGroup;
    protected RadioButton radioFullExperience;
    protected RadioButton radioPartialExperience;
    protected RadioButton radioNone;
    protected TextView textFullExperience;
    protected TextView textPartialExperience;
    protected TextView textNone;
    protected CheckBox checkEnableBeacons;
    protected TextView textEnableBeacons;
    protected View dividerEnableBeacons;

    /**
     * Values for the three levels read from integer resources in onActivityCreated; each is both
     * the value stored in experienceType and an index into the label and subtext arrays.
     */
    private int experienceTypeFull;
    private int experienceTypePartial;
    private int experienceTypeNone;

    /**
     * The tracking id goes into the arguments under screen_identifier, and onActivityCreated
     * reports a screen view with it; a plain constructor call would leave getArguments null there.
     */
    public static ExperienceFragment newInstance(String trackingScreenIdentifier) {
        ExperienceFragment experienceFragment = new ExperienceFragment();
        Bundle args = new Bundle();
        args.putString("screen_identifier", trackingScreenIdentifier);
        experienceFragment.setArguments(args);
        return experienceFragment;
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setup_final_experience, container, false);
        ButterKnife.inject(this, v);

        // hide beacon info if not a beacon supported device
        if (!BeaconActivationService.isScanningSupportedByDevice(getActivity())) {
            // The divider, checkbox and label are hidden together, but the checkbox still holds
            // the stored value, and onContinueButtonClicked still saves it.
            dividerEnableBeacons.setVisibility(View.GONE);
            checkEnableBeacons.setVisibility(View.GONE);
            textEnableBeacons.setVisibility(View.GONE);
        }

        return v;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Hands this fragment to the component, which sets experienceType and enableBeaconsPref.
     */
    @Override protected void injectSelf() {
        component().inject(this);
    }

    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Action bar
        ((ActionBarController.Provider) getActivity()).getActionBarController().setTitle(getString(R.string.title_experience));

        // Analytics
        getTracker().trackScreenView(getArguments().getString("screen_identifier"));

        Resources res = getResources();
        // Each type integer is also an index into both string arrays, so both arrays need an entry
        // at all three values; for example, a type of 2 reads element 2 of each.
        experienceTypeFull = res.getInteger(R.integer.experience_type_full);
        experienceTypePartial = res.getInteger(R.integer.experience_type_partial);
        experienceTypeNone = res.getInteger(R.integer.experience_type_none);
        String[] experienceLabels = res.getStringArray(R.array.experience_labels);
        String[] experienceSubText = res.getStringArray(R.array.experience_subtext);

        radioFullExperience.setText(experienceLabels[experienceTypeFull]);
        textFullExperience.setText(experienceSubText[experienceTypeFull]);
        radioPartialExperience.setText(experienceLabels[experienceTypePartial]);
        textPartialExperience.setText(experienceSubText[experienceTypePartial]);
        radioNone.setText(experienceLabels[experienceTypeNone]);
        textNone.setText(experienceSubText[experienceTypeNone]);

        // A stored value that matches neither partial nor none checks the full radio, so exactly
        // one of the three buttons starts checked.
        if (experienceType.get() == experienceTypePartial) {
            radioPartialExperience.setChecked(true);
        } else if (experienceType.get() == experienceTypeNone) {
            radioNone.setChecked(true);
        } else {
            radioFullExperience.setChecked(true);
        }

        checkEnableBeacons.setChecked(enableBeaconsPref.get());
    }

    /** Continue to the next step */
    protected void onContinueButtonClicked() {
        // A group with nothing checked returns -1 and falls to default, which saves full, the same
        // choice onActivityCreated falls back to.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_partial_experience:
                experienceType.set(experienceTypePartial);
                break;
            case R.id.radio_none:
                experienceType.set(experienceTypeNone);
                break;
            case R.id.radio_full_experience:
            default:
                experienceType.set(experienceTypeFull);
                break;
        }
        // Both preferences are written before the host is told, so the host sees the new values.
        enableBeaconsPref.set(checkEnableBeacons.isChecked());
        // castHost gets the host as HostProtocol, which the ParentRequires annotation on this
        // class requires it to implement.
        Fragments.castHost(this, HostProtocol.class).onExperienceConfirmed();
    }
}
