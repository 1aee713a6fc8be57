/*
 * Reconnects the location client after the pause that follows each update, but only if updating
 * has not been stopped meanwhile.
 */
package com.valtenor.sdk;

final class ReconnectTask implements Runnable {

    private LocationChangeListener listener;

    ReconnectTask(LocationChangeListener l) {
        listener = l;
    }

    @Override
    public final void run() {
        if (listener.manager.isUpdating()) {
            listener.manager.getApiClient().connect();
        }
    }
}
