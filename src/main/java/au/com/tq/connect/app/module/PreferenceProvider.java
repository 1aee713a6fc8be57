/*
 * Wraps SharedPreferences keys in typed IntPreference and BooleanPreference objects, each with its
 * own default: full experience type, setup not completed, beacons enabled, request code 0 and
 * using_atdw_online off.
 */
package au.com.tq.connect.app.module;

import android.content.SharedPreferences;

import au.com.tq.connect.app.prefs.Constants;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.prefs.IntPreference;

public class PreferenceProvider {

    IntPreference provideExperienceType(SharedPreferences prefs) {
        return new IntPreference(prefs, "pref_experience_type", Constants.EXPERIENCE_TYPE_FULL);
    }

    BooleanPreference provideSetupCompleted(SharedPreferences prefs) {
        return new BooleanPreference(prefs, "system_setup_completed", false);
    }

    BooleanPreference provideEnableBeacons(SharedPreferences prefs) {
        return new BooleanPreference(prefs, "pref_enable_beacons", true);
    }

    IntPreference provideNotificationIntentRequestCode(SharedPreferences prefs) {
        return new IntPreference(prefs, "pref_intent_request_code", 0);
    }

    BooleanPreference provideUsingAtdwOnline(SharedPreferences prefs) {
        return new BooleanPreference(prefs, "using_atdw_online", false);
    }

}
