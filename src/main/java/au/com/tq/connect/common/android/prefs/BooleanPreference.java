package au.com.tq.connect.common.android.prefs;

import android.content.SharedPreferences;

import rx.Observable;
import rx.functions.Func0;

/**
 * A boolean stored in SharedPreferences under one key, with a default for when nothing is stored.
 */
public final class BooleanPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final boolean defaultValue;

    public BooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public boolean get() {
        return preferences.getBoolean(key, defaultValue);
    }

    public void set(boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Emits the new value on each change; the current value is not emitted on subscribe.
     */
    public Observable<Boolean> observeValue() {
        return Util.createPreferenceChangeObservable(preferences, key, new Func0<Boolean>() {
            @Override
            public Boolean call() {
                return get();
            }
        });
    }
}
