/*
 * Holds one beacon's RSSI values within a scan; a sample built from an earlier one starts with
 * both its raw and previous RSSI set to that sample's smoothed value.
 */
package com.valtenor.sdk;

final class BeaconRangeSample {
    int rssi;
    int previousRssi;
    int smoothedRssi;
    int rssiSum;
    int seenCount;


    public BeaconRangeSample(BeaconRangeSample previousBeaconRangeSample) {
        this.rssi = 0;
        this.previousRssi = 0;
        this.smoothedRssi = 0;
        this.rssiSum = 0;
        this.seenCount = 0;

        // carry the previous sample's smoothed RSSI forward
        if (previousBeaconRangeSample != null) {
            this.previousRssi = previousBeaconRangeSample.smoothedRssi;
            this.rssi = previousRssi;
        }
    }

    public BeaconRangeSample() {
    }
}
