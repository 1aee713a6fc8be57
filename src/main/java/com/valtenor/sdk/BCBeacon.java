/*
 * Each instance carries two sets of state: fields filled from API JSON, and transient fields that
 * scanning code sets through the public setters. copyApiPropertiesFromBeacon is the merge point,
 * and both refreshBeacon and copy go through it. A new API field therefore has to be added there,
 * as well as to writeToParcel and to the Parcel constructor. The API methods build a request on a
 * path under beacons/ plus the beacon id, execute it, and route the result through
 * BeaconRequestCallback to the caller's BCBeaconCallback.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A beacon: what the API says about it (identity, site, categories and custom values, map point,
 * mode) together with what the device saw of it (advertisement data, RSSI, accuracy, proximity,
 * discovery and ranging times). Beacons cross components as a Parcel, custom values included, so
 * an app can hand ranged beacons to its own services.
 */
public class BCBeacon implements Parcelable {

    /* API properties (Gson). */

    String id;
    private String name;
    private String serialNumber;
    private String siteID;
    private String siteName;
    private String teamID;
    private String proximityUUIDString;
    /**
     * Boxed so that a missing major or minor stays null. copyApiPropertiesFromBeacon treats null
     * as "not given" and keeps the value it already has.
     */
    private Integer major;
    private Integer minor;
    /**
     * Stored unchanged by the setter; it is upper-cased only when setBluetoothAddressUpperCase is
     * called.
     */
    private String bluetoothAddress;
    private BCCategory[] categories;
    private BCCustomValue[] customValues;
    private BCMapPoint mapPoint;
    private BCBeaconMode beaconMode;
    private Date modifiedAt;

    /* Device-side state. */

    private BCBeaconVersion pendingVersion;
    /**
     * Gson skips transient fields by default, so this device-side state never comes from or goes
     * to API JSON, although the Parcel still carries it. The initial values here apply to any
     * beacon built through the no-argument constructor; the Parcel constructor then overwrites
     * them.
     */
    private transient BCBeaconVerificationStatus verificationStatus = BCBeaconVerificationStatus.BC_BEACON_VERIFICATION_STATUS_NOT_PROVIDED;
    private transient BCBeaconUpdates.BCSyncStatus syncStatus = BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_NOT_SYNCED;
    private transient Integer rssi;
    private transient Double accuracy;
    private transient BCProximity proximity = BCProximity.BC_PROXIMITY_UNKNOWN;
    /**
     * Keyed by the string constants the getters below look up. adDataType decides whether
     * getStringFromValteNorAdDataForKey may read from this map.
     */
    private transient Map<String, String> adData;
    private transient String adDataType;
    /**
     * Null means no peripheral is currently known; needsToRediscoverPeripheral resets it to null.
     */
    private transient String peripheralIdentifier;
    private transient Date firstDiscoveredAt;
    private transient Date lastDiscoveredAt;
    private transient Date firstRangedAt;
    private transient Date lastRangedAt;
    private transient Date cachedAt;
    private transient Date syncedAt;

    public BCBeacon() {
    }

    /* Identity. */

    public String getBeaconID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSiteID() {
        return siteID;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getTeamID() {
        return teamID;
    }

    public String getProximityUUIDString() {
        return proximityUUIDString;
    }

    public void setProximityUUIDString(String proximityUUIDString) {
        this.proximityUUIDString = proximityUUIDString;
    }

    public Integer getMajor() {
        return major;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public Integer getMinor() {
        return minor;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    /**
     * Addresses from the API are matched against the upper-case ones read from advertisements.
     */
    public void setBluetoothAddressUpperCase() {
        // Locale.US makes the case mapping the same whatever the device locale is. A null address
        // is left as is.
        if (bluetoothAddress != null) {
            bluetoothAddress = bluetoothAddress.toUpperCase(Locale.US);
        }
    }

    /**
     * "uuid:major:minor" (see BCAccountManagerHelper.formatBeaconKey), or null without a UUID.
     */
    public String getIBeaconKey() {
        // The key is computed from the current fields on every call, so it changes after setMajor,
        // setMinor or a merge.
        return BCAccountManagerHelper.formatBeaconKey(proximityUUIDString, major, minor);
    }

    /**
     * Sets what BeaconStore kept of a synced beacon.
     */
    void restore(String siteID, String siteName, String name, String serialNumber, BCMapPoint mapPoint, BCCategory[] categories, BCCustomValue[] customValues) {
        // Overwrites all seven fields, nulls included. id, teamID, the advertising identifiers,
        // beaconMode, modifiedAt and syncStatus are left as they are.
        this.siteID = siteID;
        this.siteName = siteName;
        this.name = name;
        this.serialNumber = serialNumber;
        this.mapPoint = mapPoint;
        this.categories = categories;
        this.customValues = customValues;
    }

    /* Content. */

    public BCCategory[] getCategories() {
        // Returns the stored array itself, so changes to its elements are seen by this beacon and
        // by any copy that shares it.
        return categories;
    }

    public BCCustomValue[] getCustomValues() {
        return customValues;
    }

    public BCMapPoint getMapPoint() {
        return mapPoint;
    }

    public BCBeaconMode getBeaconMode() {
        return beaconMode;
    }

    public BCBeaconVerificationStatus getVerificationStatus() {
        return verificationStatus;
    }

    public BCBeaconVersion getPendingVersion() {
        return pendingVersion;
    }

    void setPendingVersion(BCBeaconVersion pendingVersion) {
        this.pendingVersion = pendingVersion;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    /* Ranging. */

    public Integer getRSSI() {
        return rssi;
    }

    public void setRSSI(Integer rssi) {
        this.rssi = rssi;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    /**
     * Takes a primitive, so this setter can never set accuracy back to null. Only a new beacon, or
     * a Parcel that carried null, starts with null.
     */
    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public BCProximity getProximity() {
        return proximity;
    }

    public void setProximity(BCProximity proximity) {
        this.proximity = proximity;
    }

    /* Times. */

    public Date getFirstDiscoveredAt() {
        return firstDiscoveredAt;
    }

    public void setFirstDiscoveredAt(Date firstDiscoveredAt) {
        this.firstDiscoveredAt = firstDiscoveredAt;
    }

    public Date getLastDiscoveredAt() {
        return lastDiscoveredAt;
    }

    public void setLastDiscoveredAt(Date lastDiscoveredAt) {
        this.lastDiscoveredAt = lastDiscoveredAt;
    }

    public Date getFirstRangedAt() {
        return firstRangedAt;
    }

    public void setFirstRangedAt(Date firstRangedAt) {
        this.firstRangedAt = firstRangedAt;
    }

    public void setLastRangedAt(Date lastRangedAt) {
        this.lastRangedAt = lastRangedAt;
    }

    public void setCachedAt(Date cachedAt) {
        this.cachedAt = cachedAt;
    }

    public void setSyncedAt(Date syncedAt) {
        this.syncedAt = syncedAt;
    }

    /* Sync. */

    public BCBeaconUpdates.BCSyncStatus getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(BCBeaconUpdates.BCSyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * True only for API data fetched in this run; a beacon restored from storage carries no
     * modifiedAt and does not count.
     */
    public boolean isSynced() {
        // Enum constants compare by identity. A null status, which a Parcel read can produce,
        // gives false.
        return syncStatus == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_SYNCED;
    }

    /**
     * Takes over the API's view of the beacon. The identifiers read from advertisements are kept
     * where the API gives none.
     */
    public void copyApiPropertiesFromBeacon(BCBeacon beacon) {
        // Identity, site, content, mode, time and sync fields are replaced outright, even when the
        // source holds null.
        id = beacon.id;
        name = beacon.name;
        serialNumber = beacon.serialNumber;
        siteID = beacon.siteID;
        siteName = beacon.siteName;
        teamID = beacon.teamID;
        // Advertising identifiers are overwritten only when the source has them. For example, if
        // the source's major is null and this major is 7, the 7 is kept, so getIBeaconKey still
        // matches what was ranged.
        if (beacon.proximityUUIDString != null) proximityUUIDString = beacon.proximityUUIDString;
        if (beacon.major != null) major = beacon.major;
        if (beacon.minor != null) minor = beacon.minor;
        if (beacon.bluetoothAddress != null) bluetoothAddress = beacon.bluetoothAddress;
        categories = beacon.categories;
        customValues = beacon.customValues;
        mapPoint = beacon.mapPoint;
        beaconMode = beacon.beaconMode;
        modifiedAt = beacon.modifiedAt;
        // syncedAt and syncStatus come across too, so the target counts as synced exactly when the
        // source did.
        syncedAt = beacon.syncedAt;
        syncStatus = beacon.syncStatus;
    }

    public BCBeacon copy() {
        // Starts from a blank beacon and reuses the merge. With this beacon as the source,
        // non-null identifiers transfer and null ones stay null, so every API field ends up equal.
        BCBeacon beacon = new BCBeacon();
        beacon.copyApiPropertiesFromBeacon(this);
        beacon.pendingVersion = pendingVersion;
        beacon.verificationStatus = verificationStatus;
        beacon.rssi = rssi;
        beacon.accuracy = accuracy;
        beacon.proximity = proximity;
        // Only adData gets a new map. The arrays, map point, pending version and Date objects are
        // the same instances as in this beacon.
        beacon.adData = adData == null ? null : new HashMap<String, String>(adData);
        beacon.adDataType = adDataType;
        beacon.peripheralIdentifier = peripheralIdentifier;
        beacon.firstDiscoveredAt = firstDiscoveredAt;
        beacon.lastDiscoveredAt = lastDiscoveredAt;
        beacon.firstRangedAt = firstRangedAt;
        beacon.lastRangedAt = lastRangedAt;
        beacon.cachedAt = cachedAt;
        return beacon;
    }

    /* Advertisement data (the keys nativeMagic produces). */

    public void setAdData(Map<String, String> adData, String adDataType) {
        // Keeps the given map itself, not a copy, so later changes made by the caller show up
        // here.
        this.adData = adData;
        this.adDataType = adDataType;
    }

    public String getStringFromValteNorAdDataForKey(String key) {
        // Returns null when there is no data or when adDataType equals the excluded type key,
        // ignoring case. A null adDataType does not exclude, because equalsIgnoreCase(null) is
        // false.
        return adData != null && !"BC_AD_DATA_TYPE_APPLE_IBEACON_KEY".equalsIgnoreCase(adDataType) ? adData.get(key) : null;
    }

    public Integer getMeasuredPowerAt1MeterFromBCAdData() {
        return parseInteger(getStringFromValteNorAdDataForKey("BC_VALTENOR_AD_DATA_MEASURED_POWER_KEY"));
    }

    public Integer getMeasuredPowerAt1MeterFromAppleAdData() {
        // Unlike the lookups above, this one reads adData whatever adDataType is.
        return parseInteger(adData != null ? adData.get("BC_APPLE_IBEACON_AD_DATA_MEASURED_POWER_KEY") : null);
    }

    public String getBluetoothAddressFromBCAdData() {
        return getStringFromValteNorAdDataForKey("BC_VALTENOR_AD_DATA_BLUETOOTH_ADDRESS_STRING_KEY");
    }

    private static Integer parseInteger(String value) {
        try {
            // Trims first, so " -59 " gives -59. Null, or a non-number such as "abc", gives null
            // instead of throwing.
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /* Peripheral. */

    public String getPeripheralIdentifier() {
        return peripheralIdentifier;
    }

    public void setPeripheralIdentifier(String peripheralIdentifier) {
        this.peripheralIdentifier = peripheralIdentifier;
    }

    /**
     * Forgets the peripheral after a failed or finished connection; the next advertisement from
     * the beacon sets it again.
     */
    public void needsToRediscoverPeripheral() {
        peripheralIdentifier = null;
    }

    /* Settings updates (the API's pending version for the beacon) and API requests. */

    /**
     * Whether the beacon should be given the settings version the API holds for it: a pending
     * version newer than the one the beacon advertises. The SDK updates beacons on its own
     * (crowd-sourced) only when the beacon advertises its version.
     */
    public boolean shouldUpdateVersionCrowdSourced(boolean crowdSourced) {
        // With no pending version, or one without a number, there is nothing to update.
        if (pendingVersion == null || pendingVersion.getVersion() == null) {
            return false;
        }
        // The advertised version arrives as text. For example, "3" parses to 3, while a missing or
        // non-numeric value gives null.
        Integer advertisedVersion = parseInteger(getStringFromValteNorAdDataForKey("BC_VALTENOR_AD_DATA_VERSION_KEY"));
        if (advertisedVersion == null) {
            // Without an advertised version the two cannot be compared. A direct request
            // (crowdSourced false) gets true; the SDK's own crowd-sourced pass gets false.
            return !crowdSourced;
        }
        // The comparison is strict: advertised 3 against pending 5 gives true, and advertised 5
        // against pending 5 gives false.
        return advertisedVersion < pendingVersion.getVersion();
    }

    public void getLatestBeaconVersion(BCBeaconCallback callback) {
        AppRequest request = new AppRequest();
        request.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_LATEST_BEACON_VERSION);
        // The path is relative to the request's base; with id "b1" it is
        // beacons/b1/versions/latest.
        request.setEndpoint("beacons/" + id + "/versions/latest");
        request.execute(new BeaconRequestCallback(callback));
    }

    public void confirmBeaconVersion(Integer version, BCBeaconCallback callback) {
        PutObjectsOperation request = new PutObjectsOperation();
        request.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_CONFIRM_BEACON_VERSION);
        // With id "b1" and version 4 the path is beacons/b1/versions/4/confirm.
        request.setEndpoint("beacons/" + id + "/versions/" + version + "/confirm");
        try {
            // The body carries the current time, formatted in UTC by
            // BCAccountManagerHelper.formatDateUtc.
            request.json = new JSONObject().put("confirmedAt", BCAccountManagerHelper.formatDateUtc(new Date()));
        } catch (JSONException e) {
            BCLog.Log.e("BCBeacon", e.toString());
        }
        request.execute(new BeaconRequestCallback(callback));
    }

    /**
     * Fetches the beacon again and takes over the API's data (also in the SDK's cache).
     */
    public void refreshBeacon(BCBeaconCallback callback) {
        // Only the result path is overridden. Errors still reach the callback through the
        // inherited onOperationError. The operation type is not checked here, because
        // requestBeacon only issues the latest-beacon request.
        requestBeacon(new BeaconRequestCallback(callback) {
            @Override
            public void onOperationResult(BCOperation operation, Bundle bundle) {
                BCBeacon latest = bundle.getParcelable("ValteNorSDK_BEACON");
                if (latest != null) {
                    // Merges the fetched data into this instance, then hands the fetched object
                    // (not this one) to the beacon manager's cache.
                    copyApiPropertiesFromBeacon(latest);
                    List<BCBeacon> beacons = new ArrayList<BCBeacon>();
                    beacons.add(latest);
                    ServiceLocator.Holder.INSTANCE.getBeaconManager().cacheRangedBeacons(beacons, null, false);
                }
                // Called even when the bundle held no beacon, so onDidRefreshBeacon on its own
                // does not mean any data changed.
                if (callback != null) {
                    callback.onDidRefreshBeacon();
                }
            }
        });
    }

    public void getLatestBeacon(BCBeaconCallback callback) {
        // The fetched beacon arrives through onDidGetLatestBeacon; unlike refreshBeacon, this
        // instance is not updated.
        requestBeacon(new BeaconRequestCallback(callback));
    }

    /**
     * Shared by refreshBeacon and getLatestBeacon; only the callback decides what happens to the
     * result.
     */
    private void requestBeacon(OperationCallback operationCallback) {
        AppRequest request = new AppRequest();
        request.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_LATEST_BEACON);
        request.setEndpoint("beacons/" + id);
        request.execute(operationCallback);
    }

    /**
     * Sends the data to the beacon over Bluetooth and hands its answer to the callback.
     */
    public void requestDataArrayFromBeaconEndpoint(BCBeaconUpdates.BCBeaconEndpoint endpoint, List<ByteBuffer> data, BCBeaconCommandCallback callback) {
        // The endpoint parameter is not forwarded. The beacon manager receives this beacon, the
        // buffers in list order and the callback.
        ServiceLocator.Holder.INSTANCE.getBeaconManager().sendBeaconPayload(this, data, callback);
    }

    /**
     * Passes the answers of the beacon's API requests to a BCBeaconCallback.
     */
    private static class BeaconRequestCallback implements OperationCallback {
        /**
         * May be null, in which case every handler does nothing.
         */
        final BCBeaconCallback callback;

        BeaconRequestCallback(BCBeaconCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onOperationResult(BCOperation operation, Bundle bundle) {
            if (callback == null) {
                return;
            }
            // Dispatches on the operation type set when the request was built. Any other type is
            // ignored without a call.
            if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_LATEST_BEACON_VERSION) {
                // If the bundle lacks the key, getParcelable returns null and the callback
                // receives null.
                callback.onDidGetLatestBeaconVersion((BCBeaconVersion) bundle.getParcelable("EXTRA_BEACON_VERSION"));
            } else if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CONFIRM_BEACON_VERSION) {
                callback.onDidConfirmBeaconVersion();
            } else if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_LATEST_BEACON) {
                // Read under the same bundle key that refreshBeacon uses.
                callback.onDidGetLatestBeacon((BCBeacon) bundle.getParcelable("ValteNorSDK_BEACON"));
            }
        }

        @Override
        public void onOperationError(BCOperation operation, BCError error) {
            // One error path serves all three request kinds; the caller cannot tell from the
            // callback which request failed.
            if (callback != null) {
                callback.onDidFailWithError(error);
            }
        }

        @Override
        public void onBundleReceived(Bundle bundle) {
        }
    }

    /* Enums. */

    /**
     * How near a ranged beacon is. A lower value is nearer; UNKNOWN (0) means no usable reading.
     */
    public enum BCProximity {
        BC_PROXIMITY_UNKNOWN(0),
        BC_PROXIMITY_IMMEDIATE(1),
        BC_PROXIMITY_NEAR(2),
        BC_PROXIMITY_FAR(3);

        private final int value;

        BCProximity(int value) {
            this.value = value;
        }

        /**
         * Returns the number given to the constant, for example 2 for NEAR.
         */
        public int getVaue() {
            return value;
        }
    }

    /**
     * Whether the beacon's advertisement was verified; plain iBeacon advertisements carry nothing
     * to verify.
     */
    public enum BCBeaconVerificationStatus {
        /**
         * The only constant, and therefore always the value a new beacon starts with.
         */
        BC_BEACON_VERIFICATION_STATUS_NOT_PROVIDED(0);

        private final int value;

        BCBeaconVerificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /* Parcelable. */

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    private static void writeDate(Parcel dest, Date date) {
        // Stores epoch milliseconds as a nullable Long through writeValue, so a null date survives
        // the round trip.
        dest.writeValue(date == null ? null : date.getTime());
    }

    private static Date readDate(Parcel in) {
        // readValue gives back the Long or null, matching writeDate.
        Long time = (Long) in.readValue(Long.class.getClassLoader());
        return time == null ? null : new Date(time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the writes is the format. The Parcel constructor reads in exactly this
        // order, so adding, removing or moving a field means changing both methods.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(serialNumber);
        dest.writeString(siteID);
        dest.writeString(siteName);
        dest.writeString(teamID);
        dest.writeString(proximityUUIDString);
        dest.writeValue(major);
        dest.writeValue(minor);
        dest.writeString(bluetoothAddress);
        // A null array round-trips as null, because createTypedArray returns null for it.
        dest.writeTypedArray(categories, flags);
        dest.writeTypedArray(customValues, flags);
        dest.writeParcelable(mapPoint, flags);
        dest.writeParcelable(beaconMode, flags);
        writeDate(dest, modifiedAt);
        dest.writeParcelable(pendingVersion, flags);
        // Enums are written by name, and a null is kept. On reading, valueOf throws
        // IllegalArgumentException for a name the enum does not have.
        dest.writeString(verificationStatus == null ? null : verificationStatus.name());
        dest.writeString(syncStatus == null ? null : syncStatus.name());
        dest.writeValue(rssi);
        dest.writeValue(accuracy);
        dest.writeString(proximity == null ? null : proximity.name());
        // writeValue writes the map with its entries; the constructor reads it back as a map.
        dest.writeValue(adData);
        dest.writeString(adDataType);
        dest.writeString(peripheralIdentifier);
        writeDate(dest, firstDiscoveredAt);
        writeDate(dest, lastDiscoveredAt);
        writeDate(dest, firstRangedAt);
        writeDate(dest, lastRangedAt);
        writeDate(dest, cachedAt);
        writeDate(dest, syncedAt);
    }

    /**
     * The unchecked warning comes from casting readValue's result to Map<String, String>.
     */
    @SuppressWarnings("unchecked")
    private BCBeacon(Parcel in) {
        id = in.readString();
        name = in.readString();
        serialNumber = in.readString();
        siteID = in.readString();
        siteName = in.readString();
        teamID = in.readString();
        proximityUUIDString = in.readString();
        major = (Integer) in.readValue(Integer.class.getClassLoader());
        minor = (Integer) in.readValue(Integer.class.getClassLoader());
        bluetoothAddress = in.readString();
        categories = in.createTypedArray(BCCategory.CREATOR);
        customValues = in.createTypedArray(BCCustomValue.CREATOR);
        mapPoint = in.readParcelable(BCMapPoint.class.getClassLoader());
        beaconMode = in.readParcelable(BCBeaconMode.class.getClassLoader());
        modifiedAt = readDate(in);
        pendingVersion = in.readParcelable(BCBeaconVersion.class.getClassLoader());
        String status = in.readString();
        // A null name restores null, not the field's initial value.
        verificationStatus = status == null ? null : BCBeaconVerificationStatus.valueOf(status);
        status = in.readString();
        syncStatus = status == null ? null : BCBeaconUpdates.BCSyncStatus.valueOf(status);
        rssi = (Integer) in.readValue(Integer.class.getClassLoader());
        accuracy = (Double) in.readValue(Double.class.getClassLoader());
        status = in.readString();
        proximity = status == null ? null : BCProximity.valueOf(status);
        // The entries come back as the Strings that were written.
        adData = (Map<String, String>) in.readValue(HashMap.class.getClassLoader());
        adDataType = in.readString();
        peripheralIdentifier = in.readString();
        firstDiscoveredAt = readDate(in);
        lastDiscoveredAt = readDate(in);
        firstRangedAt = readDate(in);
        lastRangedAt = readDate(in);
        cachedAt = readDate(in);
        syncedAt = readDate(in);
    }

    /**
     * Android locates this field by name when rebuilding beacons, for example when the request
     * callbacks call bundle.getParcelable.
     */
    public static final Parcelable.Creator<BCBeacon> CREATOR = new Parcelable.Creator<BCBeacon>() {
        public BCBeacon createFromParcel(Parcel in) {
            return new BCBeacon(in);
        }

        public BCBeacon[] newArray(int size) {
            return new BCBeacon[size];
        }
    };
}
