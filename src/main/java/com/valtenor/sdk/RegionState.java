package com.valtenor.sdk;

/**
 * The monitoring state of one beacon region in BCBeaconManager: the last state reported for it
 * and whether the device is inside. A region starts unreported and outside.
 */
final class RegionState {

    private final Object state;
    private final boolean inside;

    RegionState(Object state, boolean inside) {
        this.state = state;
        this.inside = inside;
    }
}
