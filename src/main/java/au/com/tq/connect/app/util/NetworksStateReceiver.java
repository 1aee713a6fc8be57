package au.com.tq.connect.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.tq.connect.common.android.util.ConnectivityUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Receiver for ConnectivityManager.CONNECTIVITY_ACTION, registered by its user. Each broadcast
 * reads whether the active network is connected; when that differs from the last broadcast (or
 * is the first), every listener is told. Broadcasts come on the main thread.
 */
public class NetworksStateReceiver extends BroadcastReceiver {

    private final Set<NetworkStateReceiverListener> listeners = new LinkedHashSet<>();
    /**
     * Null until the first broadcast.
     */
    private Boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean nowConnected = ConnectivityUtil.isNetworkConnected(context);
        if (connected == null || connected != nowConnected) {
            connected = nowConnected;
            // A copy, so a listener may remove itself while being told.
            for (NetworkStateReceiverListener listener : new LinkedHashSet<>(listeners)) {
                if (nowConnected) {
                    listener.networkAvailable();
                } else {
                    listener.networkUnavailable();
                }
            }
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
