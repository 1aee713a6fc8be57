/*
 * Holds a reusable RxJava transformer for the common thread setup, applied with compose.
 */
package au.com.tq.connect.common.android.reactivex;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class SchedulerUtils {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applyIoMainSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn runs the subscription and upstream work on io threads, and observeOn
                // then hands items, errors and completion to the main thread.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private SchedulerUtils() {
        throw new IllegalStateException("No instances");
    }
}
