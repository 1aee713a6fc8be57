/*
 * Exposes fused location and geofencing calls as Observables, each built on
 * GoogleApiClientObservables with the location services API added to the client. Once the client
 * connects, most methods first ask for location permissions through RxPermissions and act only
 * after a grant; removeGeofences skips that request. The one-shot calls emit the resulting Status
 * or Location and then complete. The mock updater instead keeps emitting each location it manages
 * to inject. Unsubscribing disconnects the client through the shared helper.
 */
package au.com.tq.connect.common.android.reactivex.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class FusedLocationObservables {
    /**
     * With takeFirst, work asked for with both location permissions starts once, on the first one
     * granted.
     */
    private static final Func1<Permission, Boolean> GRANTED = new Func1<Permission, Boolean>() {
        @Override
        public Boolean call(Permission permission) {
            return permission.granted;
        }
    };

    /**
     * Puts the fused provider into mock mode and injects every Location from locationObservable,
     * re-emitting each one whose setMockLocation call succeeds. The stream never completes on its
     * own; it ends on unsubscribe or on a connection failure.
     */
    public static Observable<Location> mockLocationUpdater(final Context context, final Observable<Location> locationObservable) {
        return GoogleApiClientObservables.create(context, new GoogleApiClientObservables.ConnectionCallbacks<Location>() {
            @Override
            protected void configureClient(GoogleApiClient.Builder client) {
                client.addApi(LocationServices.API);
            }

            @Override
            protected void onConnected(Bundle hint, final GoogleApiClient client) {
                // requestEach emits one Permission per requested permission; takeFirst lets the
                // granted branch run once, for the first permission granted.
                RxPermissions.getInstance(context)
                    .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .takeFirst(GRANTED)
                    .subscribe(new Action1<Permission>() {
                        @Override
                        public void call(Permission permission) {
                            // takeFirst(GRANTED) lets through only granted permissions, so this
                            // check always holds here.
                            if (permission.granted) {
                                // setMockLocation needs mock mode enabled on this client first, so
                                // it is switched on once per connection before any location is
                                // injected.
                                LocationServices.FusedLocationApi.setMockMode(client, true);

                                // Mock locations are set one at a time on a dedicated background thread
                                final Scheduler.Worker setMockLocationWorker = Schedulers.newThread().createWorker();
                                // Unsubscribing the worker ends its thread.
                                subscriber.add(setMockLocationWorker);
                                // Adding the location subscription to the subscriber stops the
                                // feed of mock locations once the caller unsubscribes.
                                subscriber.add(
                                    locationObservable.subscribe(new Action1<Location>() {
                                        @Override
                                        public void call(final Location location) {
                                            // await() below blocks until the location is set, so
                                            // the call runs on the worker and not on the thread
                                            // that emits locations. The single worker keeps
                                            // injections in arrival order.
                                            setMockLocationWorker.schedule(new Action0() {
                                                @Override
                                                public void call() {
                                                    Status status = LocationServices.FusedLocationApi.setMockLocation(client, location).await();
                                                    // A failed injection is dropped without any error
                                                    // signal, so the output can skip some of the inputs.
                                                    if (status.isSuccess()) {
                                                        subscriber.onNext(location);
                                                    }
                                                }
                                            });
                                        }
                                    }));
                            }
                        }
                    });
            }
        });
    }

    /**
     * Registers request so that updates go to target, a PendingIntent, and not to this stream. The
     * stream emits only the registration Status and then completes.
     */
    public static Observable<Status> requestLocationUpdates(final Context context, final LocationRequest request, final PendingIntent target) {
        return GoogleApiClientObservables.create(context, new GoogleApiClientObservables.ConnectionCallbacks<Status>() {
            @Override
            protected void configureClient(GoogleApiClient.Builder client) {
                client.addApi(LocationServices.API);
            }

            @Override
            protected void onConnected(Bundle connectionHint, final GoogleApiClient apiClient) {
                // The same permission flow as the mock updater: the first granted permission of
                // the two triggers the registration, and it does so once.
                RxPermissions.getInstance(context)
                    .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .takeFirst(GRANTED)
                    .subscribe(new Action1<Permission>() {
                        @Override
                        public void call(Permission permission) {
                            if (permission.granted) {
                                // The callback fires once with the outcome, which becomes the
                                // single item emitted before completion.
                                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, target).setResultCallback(new ResultCallback<Status>() {
                                    @Override
                                    public void onResult(Status status) {
                                        subscriber.onNext(status);
                                        subscriber.onCompleted();
                                    }
                                });
                            }
                        }
                    });
            }
        });
    }

    /**
     * Registers the geofences with target after only the fine location permission is granted,
     * emitting the registration Status and completing.
     */
    public static Observable<Status> addGeofences(final Context context, final List<Geofence> geofences, final PendingIntent target) {
        return GoogleApiClientObservables.create(context, new GoogleApiClientObservables.ConnectionCallbacks<Status>() {
            @Override
            protected void configureClient(GoogleApiClient.Builder client) {
                client.addApi(LocationServices.API);
            }

            @Override
            protected void onConnected(Bundle connectionHint, final GoogleApiClient apiClient) {
                // requestEach emits one Permission here, so the granted branch runs at most once.
                // On denial the stream emits nothing.
                RxPermissions.getInstance(context).requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (permission.granted) {
                            // All the given geofences go into one request, so they are added in a
                            // single call to the geofencing API.
                            GeofencingRequest request = new GeofencingRequest.Builder().addGeofences(geofences).build();
                            LocationServices.GeofencingApi.addGeofences(apiClient, request, target).setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    subscriber.onNext(status);
                                    subscriber.onCompleted();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the geofences registered with target. No permission is requested before the call.
     */
    public static Observable<Status> removeGeofences(Context context, final PendingIntent target) {
        return GoogleApiClientObservables.create(context, new GoogleApiClientObservables.ConnectionCallbacks<Status>() {
            @Override
            protected void configureClient(GoogleApiClient.Builder client) {
                client.addApi(LocationServices.API);
            }

            @Override
            protected void onConnected(Bundle connectionHint, final GoogleApiClient apiClient) {
                LocationServices.GeofencingApi.removeGeofences(apiClient, target).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        subscriber.onNext(status);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Emits the fused provider's last known location once and then completes, after a location
     * permission is granted.
     */
    public static Observable<Location> requestLastKnownLocation(final Context context) {
        return GoogleApiClientObservables.create(context, new GoogleApiClientObservables.ConnectionCallbacks<Location>() {
            @Override
            protected void configureClient(GoogleApiClient.Builder client) {
                client.addApi(LocationServices.API);
            }

            @Override
            protected void onConnected(Bundle connectionHint, final GoogleApiClient apiClient) {
                RxPermissions.getInstance(context)
                        .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .takeFirst(GRANTED)
                        .subscribe(new Action1<Permission>() {
                            @Override
                            public void call(Permission permission) {
                                if (permission.granted) {
                                    // getLastLocation can return null when no location is
                                    // available, and that null is emitted as it is.
                                    subscriber.onNext(LocationServices.FusedLocationApi.getLastLocation(apiClient));
                                    subscriber.onCompleted();

                                }
                            }
                        });
            }
        });
    }

    /**
     * Private constructor, so the class offers only its static factories.
     */
    private FusedLocationObservables() {
    }
}
