package com.valtenor.sdk;

import java.util.Date;
import java.util.UUID;

final class AdvertisingData {
    String name;
    UUID uuid;
    int value;
    byte[] data;

    public AdvertisingData(UUID serviceUuid, Date date, String deviceName, int rssi, byte[] advertisingData) {
        this.uuid = serviceUuid;
        this.name = deviceName;
        this.value = rssi;
        // The array is copied, so later changes to the caller's array don't show here.
        // advertisingData must not be null.
        this.data = advertisingData.clone();
    }
}
