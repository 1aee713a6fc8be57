/*
 * Stores one value of type T under a single SharedPreferences key as a JSON string, converting
 * through the given Gson on every read and write. The default is serialized once at construction
 * and handed to getString as the fallback, so get parses a stored value and the default the same
 * way. observeValue re-reads through get whenever the helper signals a change.
 */
package au.com.tq.connect.common.android.prefs;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import rx.Observable;
import rx.functions.Func0;

public final class GsonPreference<T> {
    private final Gson gson;
    private final Class<T> type;
    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    public GsonPreference(Gson gson, Class<T> type, SharedPreferences preferences, String key) {
        this(gson, type, preferences, key, null);
    }

    public GsonPreference(Gson gson, Class<T> type, SharedPreferences preferences, String key, T defaultValue) {
        this.gson = gson;
        this.type = type;
        this.preferences = preferences;
        this.key = key;
        // Gson turns a null default into the text "null", which get parses back to null when the
        // key is absent.
        this.defaultValue = gson.toJson(defaultValue);
    }

    public Observable<T> observeValue() {
        return Util.createPreferenceChangeObservable(preferences, key, new Func0<T>() {
            @Override
            public T call() {
                return get();
            }
        });
    }

    public T get() {
        return gson.fromJson(preferences.getString(key, defaultValue), type);
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(T value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
