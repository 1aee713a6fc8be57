/*
 * Turns SharedPreferences change callbacks into an RxJava Observable for the typed preference
 * classes in this package. Each subscription registers its own listener, which filters callbacks
 * down to one key and re-reads the value through the supplied function.
 */
package au.com.tq.connect.common.android.prefs;

import android.content.SharedPreferences;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.subscriptions.Subscriptions;

final class Util {

    /**
     * Emits read.call() each time the value stored under key changes. The listener is registered
     * on subscribe and removed on unsubscribe; nothing is emitted on subscribe itself.
     */
    static <T> Observable<T> createPreferenceChangeObservable(final SharedPreferences preferences, final String key, final Func0<T> read) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
                        // The listener is called for changes to any key in the file, so other keys
                        // are skipped, and a change arriving after unsubscribe is dropped.
                        if (key.equals(changedKey) && !subscriber.isUnsubscribed()) {
                            subscriber.onNext(read.call());
                        }
                    }
                };
                preferences.registerOnSharedPreferenceChangeListener(listener);
                // The cleanup action holds the listener, so the subscriber keeps it referenced
                // until unsubscribe removes it.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        preferences.unregisterOnSharedPreferenceChangeListener(listener);
                    }
                }));
            }
        });
    }

    private Util() {
        throw new IllegalStateException("No instances");
    }
}
