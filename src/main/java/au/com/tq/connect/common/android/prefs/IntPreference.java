package au.com.tq.connect.common.android.prefs;

import android.content.SharedPreferences;

import rx.Observable;
import rx.functions.Func0;

/**
 * An int stored in SharedPreferences under one key, with a default for when nothing is stored.
 */
public final class IntPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final int defaultValue;

    public IntPreference(SharedPreferences preferences, String key, int defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public int get() {
        return preferences.getInt(key, defaultValue);
    }

    public void set(int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Emits the new value on each change; the current value is not emitted on subscribe.
     */
    public Observable<Integer> observeValue() {
        return Util.createPreferenceChangeObservable(preferences, key, new Func0<Integer>() {
            @Override
            public Integer call() {
                return get();
            }
        });
    }

    /**
     * The listener hears changes to every key of the underlying preferences, not just this one.
     */
    public void registerSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
