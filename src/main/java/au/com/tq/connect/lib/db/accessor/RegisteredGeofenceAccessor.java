/*
 * Reads and writes RegisteredGeofence rows through the AbsCupboardAccessor base. replace and
 * readAll wrap their work in RxJava observables that do nothing until subscribed, while deleteAll
 * and save act at once. readForRequestIds builds an IN selection and passes it to the inherited
 * readBySelection.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.QueryUtils;
import au.com.tq.connect.lib.db.entity.RegisteredGeofence;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;

public final class RegisteredGeofenceAccessor extends AbsCupboardAccessor<RegisteredGeofence> {

    public RegisteredGeofenceAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(RegisteredGeofence.class, dbOpenHelper);
    }

    public Observable<Void> replace(final List<RegisteredGeofence> replaced) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                deleteWhere("");
                getDatabaseCompartment().put(replaced);
                subscriber.onCompleted();
            }
        });
    }

    public void deleteAll() {
        deleteWhere("");
    }

    @Override
    public void save(List<RegisteredGeofence> geofences) {
        getDatabaseCompartment().put(geofences);
    }

    public Observable<List<RegisteredGeofence>> readAll() {
        // defer postpones list("") until subscription, so each subscriber gets the rows as they
        // are at that moment, as a single list.
        return Observable.defer(new Func0<Observable<List<RegisteredGeofence>>>() {
            @Override
            public Observable<List<RegisteredGeofence>> call() {
                return Observable.just(list(""));
            }
        });
    }

    public Observable<List<RegisteredGeofence>> readForRequestIds(List<String> requestIds) {
        // Each id goes through QueryUtils.listToEscapedValues before it is spliced into the
        // selection string.
        String selection = "requestId IN (" + QueryUtils.listToEscapedValues(requestIds) + ")";
        return readBySelection(selection);
    }
}
