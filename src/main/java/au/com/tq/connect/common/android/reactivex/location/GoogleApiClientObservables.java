/*
 * Wraps a GoogleApiClient connection in an Observable. On each subscription a client is built,
 * configured by the callbacks object and connected. The callbacks object receives the connection
 * events and pushes results to the subscriber. Unsubscribing runs the onUnsubscribe hook and
 * disconnects the client. A failed connection ends the stream with a ConnectionException, while a
 * suspension is ignored.
 */
package au.com.tq.connect.common.android.reactivex.location;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

final class GoogleApiClientObservables {
    static <T> Observable<T> create(final Context context, final ConnectionCallbacks<T> callbacks) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(context, callbacks, callbacks);
                callbacks.configureClient(clientBuilder);
                // The subscriber and the client are stored before connect, so onConnected and
                // onConnectionFailed find both set. A second subscription to the same observable
                // reuses this callbacks object, which makes setSubscriber throw
                // IllegalStateException.
                callbacks.setSubscriber(subscriber);

                GoogleApiClient client = clientBuilder.build();
                callbacks.setApiClient(client);
                // The disconnect hook is added before connect, so unsubscribing at any point after
                // this also tears the client down.
                subscriber.add(
                    Subscriptions.create(new Action0() {
                        @Override
                        public void call() {
                            callbacks.onUnsubscribe();
                            callbacks.apiClient.disconnect();
                        }
                    }));

                client.connect();
            }
        });
    }

    abstract static class ConnectionCallbacks<T> implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        protected Subscriber<? super T> subscriber;
        protected GoogleApiClient apiClient;

        protected abstract void configureClient(GoogleApiClient.Builder client);

        protected final void setSubscriber(Subscriber<? super T> subscriber) {
            if (this.subscriber != null) {
                throw new IllegalStateException("Cannot set subscriber more than once");
            }

            this.subscriber = subscriber;
        }

        protected final void setApiClient(GoogleApiClient apiClient) {
            if (this.apiClient != null) {
                throw new IllegalStateException("Cannot set ApiClient more than once");
            }

            this.apiClient = apiClient;
        }

        @Override
        public final void onConnected(Bundle bundle) {
            // Hands subclasses the stored client along with the connection hint.
            onConnected(bundle, apiClient);
        }

        protected abstract void onConnected(Bundle connectionHint, GoogleApiClient apiClient);

        @Override
        public void onConnectionSuspended(int cause) {
            // ignore
        }

        @Override
        public final void onConnectionFailed(ConnectionResult connectionResult) {
            subscriber.onError(new ConnectionException(connectionResult));
        }

        protected void onUnsubscribe() {
        }
    }

    private GoogleApiClientObservables() {
    }
}
