/*
 * Routes posted events to observers by the event's runtime class, keeping one PublishSubject per
 * class in a concurrent map.
 */
package au.com.tq.connect.common.android.reactivex;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class EventStream {
    private ConcurrentMap<Type, PublishSubject<?>> subjects = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> void post(T event) {
        // Lookup is by exact class, so a post reaches only observers of that class and not of its
        // supertypes. An event posted before any of() call for its class is dropped.
        PublishSubject<T> s = (PublishSubject<T>)subjects.get(event.getClass());
        if (s != null) {
            s.onNext(event);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> of(Class<T> type) {
        PublishSubject<T> s = (PublishSubject<T>)subjects.get(type);
        if (s == null) {
            PublishSubject<T> newSubject = PublishSubject.create();
            // putIfAbsent settles a race between two first callers: the loser adopts the winner's
            // subject, so both share one stream.
            s = (PublishSubject<T>)subjects.putIfAbsent(type, newSubject);
            if (s == null) {
                s = newSubject;
            }
        }

        return s.serialize();
    }
}
