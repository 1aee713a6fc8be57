/*
 * Drives the location step of setup: the continue button checks the device location settings and
 * either reports completion to the host at once or shows a dialog offering the system location
 * settings. Choosing the settings button sets a flag, saved across recreation, and opens the
 * settings screen; the next onResume sees the flag, clears it and reports completion without
 * checking the settings again. Declining the dialog also reports completion, so each of the three
 * outcomes ends in the host's onServicesDetectionCompleted.
 */
package au.com.tq.connect.app.ui.setup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.common.AlertDialogFragment;
import au.com.tq.connect.app.util.Drawables;
import au.com.tq.connect.app.util.PlayServices;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

import butterknife.ButterKnife;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Setup fragment that asks the user to enable location services.
 */
@ParentRequires(ServicesDetectFragment.HostProtocol.class)
public final class ServicesDetectFragment extends BaseActivity.BaseFragment implements AlertDialogFragment.ResultListener {
    public interface HostProtocol {
        void onServicesDetectionCompleted();
    }

    public static ServicesDetectFragment newInstance() {
        return new ServicesDetectFragment();
    }

    /**
     * Set just before the settings activity is started, so the following onResume treats that
     * resume as the return from settings rather than a fresh display of this screen.
     */
    private boolean isReturningFromSettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the flag if the activity was recreated while the settings screen was open;
        // without it the return would show this screen again instead of moving on.
        if (savedInstanceState != null) {
            isReturningFromSettings = savedInstanceState.getBoolean("returningFromSettings");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("returningFromSettings", isReturningFromSettings);
    }

    private ImageView imageView;

    @SuppressFBWarnings("DM_GC")
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_setup_final_location, container, false);


        v.findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Check if location services are enabled. If not, prompt the user to turn them on.
                if (!areLocationProvidersEnabled()) {
                    // Request code 0 is not read back, because onAlertAction only switches on the
                    // button pressed.
                    AlertDialogFragment.show(getChildFragmentManager(), "enableLocationPrompt", ServicesDetectFragment.this, 0, R.string.title_location_services_disabled, R.string.label_location_services_disabled, R.string.button_open_settings, R.string.button_leave_off);
                } else {
                    Fragments.castHost(ServicesDetectFragment.this, HostProtocol.class).onServicesDetectionCompleted();
                }
            }
        });
        System.gc();
        imageView = ButterKnife.findById(v, R.id.image);
        imageView.setImageBitmap(Drawables.getAssetImage(getActivity(), R.drawable.location));

        return v;
    }

    @SuppressFBWarnings("DM_GC")
    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bitmap and the field keeps the image decoded in onCreateView from being
        // held after the view is gone; onCreateView sets both again if the view is rebuilt.
        imageView.setImageBitmap(null);
        imageView = null;
        System.gc();
    }

    @Override public void onResume() {
        super.onResume();
        // The flag is cleared before notifying the host, so a later resume of this fragment, e.g.
        // after Back from the next screen, shows it normally instead of skipping ahead again.
        if (isReturningFromSettings) {
            isReturningFromSettings = false;
            Fragments.castHost(this, HostProtocol.class).onServicesDetectionCompleted();
        } else {
            // On a normal display the title is set and Google Play Services availability is
            // checked again on every resume.
            ActionBarController.get(getActivity()).setTitle(getResources().getString(R.string.title_location));
            Activity activity = getActivity();
            PlayServices.checkGooglePlayServicesAndPrompt(activity);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean areLocationProvidersEnabled() {
        // From KitKat the single LOCATION_MODE setting is read and only high accuracy mode counts
        // as enabled, so battery saving or device only mode still brings up the prompt; a missing
        // setting counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            } catch (Settings.SettingNotFoundException e) {
                return false;
            }
        } else {
            // Before KitKat both the GPS and the network provider must be on; either one alone
            // gives false.
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    @Override public void onAlertAction(int requestCode, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                // The flag must be set before startActivity, because this fragment pauses and
                // later resumes when the settings screen closes, and onResume reads it then.
                isReturningFromSettings = true;
                Intent location = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(location);
                break;
            }
            // Any button other than the positive one skips enabling location and moves straight to
            // the next step.
            default:
                Fragments.castHost(this, HostProtocol.class).onServicesDetectionCompleted();
        }
    }
}
