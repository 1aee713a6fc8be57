package com.valtenor.sdk;

import java.util.List;

/**
 * Told by BeaconExitMonitor which beacons (by serial number) have gone unheard long enough to
 * count as exited.
 */
interface ExpiryListener {
    void onBeaconsExpired(List<String> serialNumbers);
}
