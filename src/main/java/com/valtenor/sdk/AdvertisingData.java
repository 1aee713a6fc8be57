/*
 * Holds one received advertisement: the scan it came from, the sender's address, its signal
 * strength and its own copy of the advertisement bytes.
 */
package com.valtenor.sdk;

import java.util.Date;
import java.util.UUID;

final class AdvertisingData {
    String deviceAddress;
    UUID scanId;
    int rssi;
    byte[] data;

    public AdvertisingData(UUID scanId, Date date, String deviceAddress, int rssi, byte[] advertisingData) {
        this.scanId = scanId;
        this.deviceAddress = deviceAddress;
        this.rssi = rssi;
        this.data = advertisingData.clone();
    }
}
