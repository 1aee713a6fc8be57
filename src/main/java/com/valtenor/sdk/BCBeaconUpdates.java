package com.valtenor.sdk;

/**
 * Enumerations of a beacon's update state: how its API data was obtained, which endpoint of the
 * beacon a data request goes to, and which advertisement format it sends.
 */
public final class BCBeaconUpdates {

    private BCBeaconUpdates() {
    }

    /**
     * Whether a beacon carries API data: not yet fetched, fetched from the API, restored from local
     * storage, or refused by the API (the SDK then stops asking for it).
     */
    public enum BCSyncStatus {
        BC_SYNC_STATUS_NOT_SYNCED(0),
        BC_SYNC_STATUS_SYNCED(1),
        BC_SYNC_STATUS_RESTORED(2),
        BC_SYNC_STATUS_WILL_NOT_SYNC(3);

        private final int value;

        BCSyncStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The part of a beacon that a data request is addressed to.
     */
    public enum BCBeaconEndpoint {
        BC_BEACON_ENDPOINT_USB_HOST
    }

    /**
     * The advertisement formats, numbered as BCAccountManagerHelper.beaconAdTypeFromCode reads
     * them.
     */
    public enum BCBeaconAdType {
        BC_BEACON_AD_TYPE_UNKNOWN,
        BC_BEACON_AD_TYPE_SPHYNX_1,
        BC_BEACON_AD_TYPE_IBEACON_2,
        BC_BEACON_AD_TYPE_IBEACON_3,
        BC_BEACON_AD_TYPE_SECURE_1,
        BC_BEACON_AD_TYPE_IBEACON_4,
        BC_BEACON_AD_TYPE_SECURE_2,
        BC_BEACON_AD_TYPE_DATA_1,
        BC_BEACON_AD_TYPE_DATA_2
    }
}
