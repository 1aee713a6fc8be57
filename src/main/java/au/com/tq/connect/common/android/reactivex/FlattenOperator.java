/*
 * Turns a stream of Iterables into a stream of their elements, passing completion and errors
 * through unchanged.
 */
package au.com.tq.connect.common.android.reactivex;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.OnErrorThrowable;

public final class FlattenOperator<T> implements Observable.Operator<T, Iterable<T>> {
    @Override
    public Subscriber<? super Iterable<T>> call(final Subscriber<? super T> subscriber) {
        return new Subscriber<Iterable<T>>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(Iterable<T> ts) {
                // Elements are pushed in order: for [a, b, c], if the downstream unsubscribes
                // after b, c is never delivered.
                for (T t : ts) {
                    if (subscriber.isUnsubscribed()) {
                        break;
                    }

                    try {
                        subscriber.onNext(t);
                    } catch (Exception ex) {
                        // A throw from the downstream onNext is reported as an error carrying the
                        // failed element, and the rest of that Iterable is skipped.
                        onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                        break;
                    }
                }
            }
        };
    }
}
