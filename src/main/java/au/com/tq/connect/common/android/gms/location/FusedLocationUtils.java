/*
 * Synchronous helpers over the Google Play services location and geofencing APIs. Each helper
 * builds its own GoogleApiClient, connects it with blockingConnect, waits on the pending result
 * and disconnects before returning. No connection outlives a call, but the calling thread stays
 * blocked throughout, so these helpers must run off the main thread. A failed connection comes
 * back as false or null rather than as an exception. LocationObservableFunc wraps the
 * last-known-location lookup for RxJava.
 */
package au.com.tq.connect.common.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public final class FusedLocationUtils {

	private FusedLocationUtils() {
	}

	@Deprecated
	public static boolean requestLocationUpdates(final Context context, final LocationRequest locationRequest, final PendingIntent intent) {
		// A fresh client per call means no state is shared between calls and the caller has no
		// connection to manage.
		final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.build();

		// blockingConnect waits until the client is connected or has failed; on failure the method
		// skips to return false.
		final ConnectionResult result = googleApiClient.blockingConnect();
		if (result.isSuccess()) {
			Status status;

			// Any exception from the request or from await disconnects the client first and is
			// then rethrown unchanged; both branches below also disconnect, so every path after a
			// successful connect releases the client.
			try {
				status = LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, intent).await();
			} catch (Throwable e) {
				googleApiClient.disconnect();
				throw e;
			}

			// Returns true only when the request's Status reports success.
			if (status.isSuccess()) {
				googleApiClient.disconnect();
				return true;
			} else {
				googleApiClient.disconnect();
				return false;
			}
		}

		// Reached only when the connection failed, so false covers both a failed connection and a
		// rejected request.
		return false;
	}

	/**
	 * Follows the same connect, call, disconnect pattern as requestLocationUpdates, removing the
	 * updates registered for this PendingIntent.
	 */
	public static boolean cancelLocationUpdates(final Context context, final PendingIntent intent) {
		final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.build();

		final ConnectionResult result = googleApiClient.blockingConnect();
		if (result.isSuccess()) {
			final Status status;

			try {
				status = LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, intent).await();
			} catch (Throwable e) {
				googleApiClient.disconnect();
				throw e;
			}

			if (status.isSuccess()) {
				googleApiClient.disconnect();
				return true;
			} else {
				googleApiClient.disconnect();
				return false;
			}
		}

		return false;
	}

	@Deprecated
	public static Status addGeofences(final Context context, final List<Geofence> geofences, final PendingIntent operation) {
		final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.build();

		final ConnectionResult result = googleApiClient.blockingConnect();
		if (result.isSuccess()) {
			// The finally block disconnects after await returns or throws, so the Status is
			// returned with the client already released.
			try {
				return LocationServices.GeofencingApi.addGeofences(googleApiClient, geofences, operation).await();
			} finally {
				googleApiClient.disconnect();
			}
		}

		// null rather than a Status means the connection itself failed, so callers must check for
		// null before reading the result.
		return null;
	}

	@Deprecated
	public static Status removeGeofences(final Context context, final PendingIntent operation) {
		final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.build();

		final ConnectionResult result = googleApiClient.blockingConnect();
		if (result.isSuccess()) {
			try {
				return LocationServices.GeofencingApi.removeGeofences(googleApiClient, operation).await();
			} finally {
				googleApiClient.disconnect();
			}
		}

		// As in addGeofences, null means the connection failed.
		return null;
	}

	@Deprecated
	public static Location requestLastKnownLocation(final Context context) {
		final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.build();

		final ConnectionResult result = googleApiClient.blockingConnect();
		if (result.isSuccess()) {

			try {
				// getLastLocation does not wait for a fix and returns null when no location is
				// known, so null here can mean either no location or a failed connection.
				return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
			} finally {
				googleApiClient.disconnect();
			}
		}
		return null;
	}

	/**
	 * OnSubscribe that, for each subscription, runs the blocking lookup on the subscribing thread,
	 * emits exactly one item, which may be null, and then completes.
	 */
	public static class LocationObservableFunc implements Observable.OnSubscribe<Location> {

		private final Context context;

		public LocationObservableFunc(final Context context) {
			this.context = context;
		}

		@Override
		public void call(final Subscriber<? super Location> subscriber) {
			subscriber.onNext(requestLastKnownLocation(context));
			subscriber.onCompleted();
		}
	}
}
