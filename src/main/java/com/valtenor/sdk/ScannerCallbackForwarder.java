/*
 * Forwards scanner events to the beacon manager that the service locator holds. Scan start and
 * stop, session start and end, and decoded advertisements each become a single call on that
 * manager. Advertisements go through the native decoder first.
 */
package com.valtenor.sdk;

import java.util.Map;

class ScannerCallbackForwarder {
    public void onScanStarted(String scanId, long timestamp) {
        ServiceLocator.Holder.INSTANCE
                .getBeaconManager()
                .onScanStarted(scanId, timestamp);
    }

    public void onScanStopped(String scanId, long timestamp) {
        ServiceLocator.Holder.INSTANCE
                .getBeaconManager()
                .onScanStopped(scanId, timestamp);
    }

    public void onStartSession() {
        ServiceLocator.Holder.INSTANCE
                .getBeaconManager()
                .startScanning();
    }

    public void onEndSession() {
        ServiceLocator.Holder.INSTANCE
                .getBeaconManager()
                .stopScanning();
    }

    public void onAdvertisement(AdvertisingData advertisingData) {
        // The advertisement's data and the current region list go to the native call. A null
        // result means the advertisement is dropped, and nothing reaches processAdvertisement.
        Map beaconData = (Map) ValteNorSDKService.nativeMagic(
            advertisingData.data,
            ServiceLocator.Holder.INSTANCE.getBeaconRegionManager().getRegionList().toArray()
        );
        if(beaconData == null) {
            return;
        }

        int rssi = advertisingData.rssi;
        String scanId = advertisingData.scanId.toString();
        String deviceAddress = advertisingData.deviceAddress;

        ServiceLocator.Holder.INSTANCE
                .getBeaconManager()
                .processAdvertisement(deviceAddress, beaconData, rssi, scanId);
    }
}
