// Stand-in for Google Play services (play-services-base): GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Every connection succeeds: connect() reports on the main looper, blockingConnect() at once. */
public class GoogleApiClient {
    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context context;
    private final Handler handler;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private int state = DISCONNECTED;
    private int attempt;

    GoogleApiClient(Builder builder) {
        context = builder.context;
        handler = new Handler(context.getMainLooper());
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        final int thisAttempt;
        synchronized (this) {
            if (state != DISCONNECTED) {
                return;
            }
            state = CONNECTING;
            thisAttempt = ++attempt;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (GoogleApiClient.this) {
                    // A disconnect() before this ran cancels the attempt.
                    if (attempt != thisAttempt || state != CONNECTING) {
                        return;
                    }
                    state = CONNECTED;
                }
                for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /**
     * Play services throws IllegalStateException when this is called on the main thread; here it
     * connects at once on any thread and, unlike connect(), calls no ConnectionCallbacks.
     */
    public ConnectionResult blockingConnect() {
        synchronized (this) {
            state = CONNECTED;
            attempt++;
        }
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    public void disconnect() {
        synchronized (this) {
            state = DISCONNECTED;
            attempt++;
        }
    }

    public synchronized boolean isConnected() {
        return state == CONNECTED;
    }

    public synchronized boolean isConnecting() {
        return state == CONNECTING;
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        /**
         * Never called in this stub, since a connection is never lost; Play services calls it when
         * its service connection drops.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final Set<Api<?>> apis = new LinkedHashSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
            this(context);
            addConnectionCallbacks(connectedListener);
            addOnConnectionFailedListener(connectionFailedListener);
        }

        /**
         * Play services rejects a null listener here with NullPointerException; this stub stores
         * it, and the null entry fails only when the callback that connect() posts runs
         * onConnected.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        /** Connections never fail here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return this;
        }

        /**
         * The options are dropped here, whereas the library hands them to the API it builds.
         */
        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        /** Scopes are granted without asking: sign-in is not rebuilt here. */
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalArgumentException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(this);
        }
    }
}
