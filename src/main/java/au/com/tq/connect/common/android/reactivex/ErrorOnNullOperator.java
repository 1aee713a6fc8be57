/*
 * Guards an RxJava stream against null items and is applied with lift. After the first null, every
 * later event from upstream is swallowed.
 */
package au.com.tq.connect.common.android.reactivex;

import rx.Observable;
import rx.Subscriber;

/**
 * Passes every non-null item on, and turns a null item into onError(NullPointerException) so the
 * stream ends instead of carrying a null.
 */
public final class ErrorOnNullOperator<T> implements Observable.Operator<T, T> {
    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> subscriber) {
        // Passing the child to the constructor links the two subscribers' subscriptions, so
        // unsubscribing here also reaches downstream.
        return new Subscriber<T>(subscriber) {
            private boolean done;

            @Override
            public void onCompleted() {
                if (!done) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!done) {
                    subscriber.onError(e);
                }
            }

            @Override
            public void onNext(T t) {
                if (done) {
                    return;
                }
                if (t == null) {
                    // Set before the error is sent, so an item or terminal event that upstream
                    // sends afterwards cannot reach the child after onError.
                    done = true;
                    subscriber.onError(new NullPointerException("Null item emitted"));
                    unsubscribe();
                } else {
                    subscriber.onNext(t);
                }
            }
        };
    }
}
