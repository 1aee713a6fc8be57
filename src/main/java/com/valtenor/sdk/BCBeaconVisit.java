/*
 * Models one beacon visit and moves it between three forms: the Java object, a row of the
 * BCBeaconVisit SQLite table, and an Android parcel. toContentValues flattens the object into
 * column values and fromCursor rebuilds it from a row. The parcel path reuses both: it writes the
 * ContentValues and reads them back through a one-row in-memory cursor, so the column names are
 * the one layout for storage and parcels. getStoredVisitsForSelection queries the table through
 * DatabaseHelper and maps each row with fromCursor, while nullable fields stay nullable in every
 * form.
 */
package com.valtenor.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One visit of the device to a beacon: when it began and ended, the closest distance and
 * proximity reached and when, the RSSI at those moments, where the device was, and whether the app
 * was in the background. A row of the BCBeaconVisit table, posted to the API (beaconvisits) as
 * JSON. Two visits are equal when their IDs are.
 */
public class BCBeaconVisit implements Parcelable {

    /**
     * The only field equals and hashCode use, so two visits with the same ID are equal whatever
     * else differs.
     */
    private String beaconVisitID;
    private String SDKVersion;
    private String firmwareVersion;
    private String proximityUUIDString;
    private String bluetoothAddress;
    private Integer major;
    private Integer minor;
    private String serialNumber;
    private String siteID;
    private String deviceUUID;
    private String sessionUUID;
    private Date beganAt;
    private Integer rssiWhenVisitBegan;
    private Date endedAt;
    private Integer rssiWhenVisitEnded;
    private Integer batteryLevel;
    private Double latitude;
    private Double longitude;
    private Date deviceWasClosestAt;
    private Double cDist;
    private Integer rssiWhenDeviceWasClosest;
    private Date enteredCProxAt;
    private Integer rssiWhenCProxEntered;
    private Date exitedCProxAt;
    private Integer rssiWhenCProxExited;
    private BCBeacon.BCProximity cProx;
    private Integer verificationStatusID;
    private Date lastRangedAt;
    private Date lastPostedAt;
    private Boolean beganInBackground;
    private Boolean endedInBackground;
    private String version;
    private Integer beaconModeID;
    /**
     * Transient keeps it out of Java serialization, yet it is still written to the table row and
     * to the parcel.
     */
    private transient boolean currentlyVisiting;

    public BCBeaconVisit() {
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public Date getEndedAt() {
        return endedAt;
    }

    public Double getCDist() {
        return cDist;
    }

    public BCBeacon.BCProximity getCProx() {
        return cProx;
    }

    public Date getExitedCProxAt() {
        return exitedCProxAt;
    }

    public boolean isCurrentlyVisiting() {
        return currentlyVisiting;
    }

    public void setBeaconVisitID(String beaconVisitID) {
        this.beaconVisitID = beaconVisitID;
    }

    public void setSDKVersion(String SDKVersion) {
        this.SDKVersion = SDKVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setProximityUUIDString(String proximityUUIDString) {
        this.proximityUUIDString = proximityUUIDString;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setSessionUUID(String sessionUUID) {
        this.sessionUUID = sessionUUID;
    }

    public void setBeganAt(Date beganAt) {
        this.beganAt = beganAt;
    }

    public void setRSSIWhenVisitBegan(Integer rssi) {
        this.rssiWhenVisitBegan = rssi;
    }

    public void setEndedAt(Date endedAt) {
        this.endedAt = endedAt;
    }

    public void setRSSIWhenVisitEnded(Integer rssi) {
        this.rssiWhenVisitEnded = rssi;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Keeps the position only; a null location clears it.
     */
    public void setLocation(Location location) {
        // Both coordinates come from the same Location, so this setter sets or clears them
        // together.
        this.latitude = location != null ? location.getLatitude() : null;
        this.longitude = location != null ? location.getLongitude() : null;
    }

    public void setDeviceWasClosestAt(Date deviceWasClosestAt) {
        this.deviceWasClosestAt = deviceWasClosestAt;
    }

    public void setCDist(Double cDist) {
        this.cDist = cDist;
    }

    public void setRSSIWhenDeviceWasClosest(Integer rssi) {
        this.rssiWhenDeviceWasClosest = rssi;
    }

    public void setEnteredCProxAt(Date enteredCProxAt) {
        this.enteredCProxAt = enteredCProxAt;
    }

    public void setRSSIWhenCProxEntered(Integer rssi) {
        this.rssiWhenCProxEntered = rssi;
    }

    public void setExitedCProxAt(Date exitedCProxAt) {
        this.exitedCProxAt = exitedCProxAt;
    }

    public void setRSSIWhenCProxExited(Integer rssi) {
        this.rssiWhenCProxExited = rssi;
    }

    public void setCProx(BCBeacon.BCProximity cProx) {
        this.cProx = cProx;
    }

    public void setVerificationStatusID(Integer verificationStatusID) {
        this.verificationStatusID = verificationStatusID;
    }

    public void setLastRangedAt(Date lastRangedAt) {
        this.lastRangedAt = lastRangedAt;
    }

    public void setLastPostedAt(Date lastPostedAt) {
        this.lastPostedAt = lastPostedAt;
    }

    public void setBeganInBackground(Boolean beganInBackground) {
        this.beganInBackground = beganInBackground;
    }

    public void setEndedInBackground(Boolean endedInBackground) {
        this.endedInBackground = endedInBackground;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBeaconModeID(Integer beaconModeID) {
        this.beaconModeID = beaconModeID;
    }

    public void setIsCurrentlyVisiting(boolean currentlyVisiting) {
        this.currentlyVisiting = currentlyVisiting;
    }

    /* Storage (BCBeaconVisit table of DatabaseHelper). */

    private static Long time(Date date) {
        // Null stays null so the column is stored as NULL rather than zero; otherwise the value is
        // milliseconds since the epoch, which date() reads back.
        return date != null ? date.getTime() : null;
    }

    private static Integer flag(Boolean value) {
        // Keeps three states, null for unknown, 1 for true and 0 for false, matching what bool()
        // reads back.
        return value != null ? (value ? 1 : 0) : null;
    }

    /**
     * The keys are the table's column names and must match the names fromCursor reads, since
     * getColumnIndexOrThrow fails on a missing column; this map also forms the parcel, so a field
     * added here and in fromCursor is carried by both.
     */
    final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("beaconVisitID", beaconVisitID);
        values.put("SDKVersion", SDKVersion);
        values.put("firmwareVersion", firmwareVersion);
        values.put("proximityUUIDString", proximityUUIDString);
        values.put("bluetoothAddress", bluetoothAddress);
        values.put("major", major);
        values.put("minor", minor);
        values.put("serialNumber", serialNumber);
        values.put("siteID", siteID);
        values.put("deviceUUID", deviceUUID);
        values.put("sessionUUID", sessionUUID);
        values.put("beganAt", time(beganAt));
        values.put("rssiWhenVisitBegan", rssiWhenVisitBegan);
        values.put("endedAt", time(endedAt));
        values.put("rssiWhenVisitEnded", rssiWhenVisitEnded);
        values.put("batteryLevel", batteryLevel);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("deviceWasClosestAt", time(deviceWasClosestAt));
        values.put("cDist", cDist);
        values.put("rssiWhenDeviceWasClosest", rssiWhenDeviceWasClosest);
        values.put("enteredCProxAt", time(enteredCProxAt));
        values.put("rssiWhenCProxEntered", rssiWhenCProxEntered);
        values.put("exitedCProxAt", time(exitedCProxAt));
        values.put("rssiWhenCProxExited", rssiWhenCProxExited);
        // Stores the proximity's numeric value from getVaue, not its name, in the cProxID column;
        // fromCursor maps it back by searching the enum.
        values.put("cProxID", cProx != null ? cProx.getVaue() : null);
        values.put("verificationStatusID", verificationStatusID);
        values.put("lastRangedAt", time(lastRangedAt));
        values.put("lastPostedAt", time(lastPostedAt));
        values.put("beganInBackground", flag(beganInBackground));
        values.put("endedInBackground", flag(endedInBackground));
        values.put("version", version);
        values.put("beaconModeID", beaconModeID);
        // Written as a plain 0 or 1 and never as NULL, since the field is a primitive.
        values.put("currentlyVisiting", currentlyVisiting ? 1 : 0);
        return values;
    }

    private static String string(Cursor c, String column) {
        // Throws IllegalArgumentException when the column is absent, so a cursor that lacks any of
        // the table's columns fails here.
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getString(i);
    }

    private static Integer integer(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        // The isNull check comes first because getInt can give 0 for a NULL column; with it a NULL
        // batteryLevel reads back as null instead of 0.
        return c.isNull(i) ? null : c.getInt(i);
    }

    private static Double real(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getDouble(i);
    }

    private static Date date(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        // Rebuilds the date from the epoch milliseconds that time() stored.
        return c.isNull(i) ? null : new Date(c.getLong(i));
    }

    private static Boolean bool(Cursor c, String column) {
        Integer value = integer(c, column);
        // Any nonzero value counts as true, so a stored 2 reads as true, and NULL stays null.
        return value != null ? value != 0 : null;
    }

    /**
     * Expects the cursor to be on a row already and never moves or closes it; the caller owns the
     * cursor.
     */
    static BCBeaconVisit fromCursor(Cursor c) {
        BCBeaconVisit visit = new BCBeaconVisit();
        visit.beaconVisitID = string(c, "beaconVisitID");
        visit.SDKVersion = string(c, "SDKVersion");
        visit.firmwareVersion = string(c, "firmwareVersion");
        visit.proximityUUIDString = string(c, "proximityUUIDString");
        visit.bluetoothAddress = string(c, "bluetoothAddress");
        visit.major = integer(c, "major");
        visit.minor = integer(c, "minor");
        visit.serialNumber = string(c, "serialNumber");
        visit.siteID = string(c, "siteID");
        visit.deviceUUID = string(c, "deviceUUID");
        visit.sessionUUID = string(c, "sessionUUID");
        visit.beganAt = date(c, "beganAt");
        visit.rssiWhenVisitBegan = integer(c, "rssiWhenVisitBegan");
        visit.endedAt = date(c, "endedAt");
        visit.rssiWhenVisitEnded = integer(c, "rssiWhenVisitEnded");
        visit.batteryLevel = integer(c, "batteryLevel");
        visit.latitude = real(c, "latitude");
        visit.longitude = real(c, "longitude");
        visit.deviceWasClosestAt = date(c, "deviceWasClosestAt");
        visit.cDist = real(c, "cDist");
        visit.rssiWhenDeviceWasClosest = integer(c, "rssiWhenDeviceWasClosest");
        visit.enteredCProxAt = date(c, "enteredCProxAt");
        visit.rssiWhenCProxEntered = integer(c, "rssiWhenCProxEntered");
        visit.exitedCProxAt = date(c, "exitedCProxAt");
        visit.rssiWhenCProxExited = integer(c, "rssiWhenCProxExited");
        // Scans every BCProximity value for the stored number; when no constant has it, cProx
        // stays null, and if two constants shared a value the later one would win.
        Integer cProxID = integer(c, "cProxID");
        if (cProxID != null) {
            for (BCBeacon.BCProximity proximity : BCBeacon.BCProximity.values()) {
                if (proximity.getVaue() == cProxID) {
                    visit.cProx = proximity;
                }
            }
        }
        visit.verificationStatusID = integer(c, "verificationStatusID");
        visit.lastRangedAt = date(c, "lastRangedAt");
        visit.lastPostedAt = date(c, "lastPostedAt");
        visit.beganInBackground = bool(c, "beganInBackground");
        visit.endedInBackground = bool(c, "endedInBackground");
        visit.version = string(c, "version");
        visit.beaconModeID = integer(c, "beaconModeID");
        Boolean currentlyVisiting = bool(c, "currentlyVisiting");
        // A NULL column reads as false, since the field is a primitive.
        visit.currentlyVisiting = currentlyVisiting != null && currentlyVisiting;
        return visit;
    }

    /**
     * The stored visits matching the given WHERE clause (which may end with an ORDER BY), read
     * with the given arguments.
     */
    public static List<BCBeaconVisit> getStoredVisitsForSelection(String selection, String[] selectionArgs) {
        List<BCBeaconVisit> visits = new ArrayList<BCBeaconVisit>();
        // Returns an empty list, without touching the database, while the service has no context.
        if (ValteNorSDKService.getServiceContext() == null) {
            return visits;
        }
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // The selection is appended after WHERE as it stands, so it must be a full condition: a
        // selection of "deviceUUID = ?" with one argument runs SELECT * FROM BCBeaconVisit WHERE
        // deviceUUID = ? and binds that argument to the placeholder.
        Cursor cursor = db.rawQuery("SELECT * FROM BCBeaconVisit WHERE " + selection, selectionArgs);
        // The cursor is closed in finally, so a row that fails to map still releases it.
        try {
            while (cursor.moveToNext()) {
                visits.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return visits;
    }

    String getBeaconVisitID() {
        return beaconVisitID;
    }

    @Override
    public int hashCode() {
        // Visits without an ID all hash to 0, which stays consistent with equals.
        return beaconVisitID != null ? beaconVisitID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        BCBeaconVisit other = (BCBeaconVisit) obj;
        // A visit with a null ID equals only itself, since the identity check above is its only
        // way to return true.
        return beaconVisitID != null && beaconVisitID.equals(other.beaconVisitID);
    }

    /* Parcelable: the same values as a table row. */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole visit goes as one ContentValues, so the parcel layout follows toContentValues
        // and needs no field order of its own.
        dest.writeParcelable(toContentValues(), flags);
    }

    public static final Parcelable.Creator<BCBeaconVisit> CREATOR = new Parcelable.Creator<BCBeaconVisit>() {
        public BCBeaconVisit createFromParcel(Parcel in) {
            ContentValues values = in.readParcelable(ContentValues.class.getClassLoader());
            // A one-row MatrixCursor whose columns are the written keys lets fromCursor read the
            // parcel exactly as it reads a table row; toContentValues puts every column even when
            // its value is null, so getColumnIndexOrThrow finds each one.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(values.keySet().toArray(new String[0]), 1);
            android.database.MatrixCursor.RowBuilder row = cursor.newRow();
            for (String key : values.keySet()) {
                // Values keep their stored types, such as Long for dates and Integer for flags,
                // which the cursor getters then read back.
                row.add(key, values.get(key));
            }
            // A new cursor sits before its first row, so it is moved onto the single row before
            // reading.
            cursor.moveToFirst();
            try {
                return fromCursor(cursor);
            } finally {
                // Closing here is possible because fromCursor copies every value out of the
                // cursor.
                cursor.close();
            }
        }

        public BCBeaconVisit[] newArray(int size) {
            return new BCBeaconVisit[size];
        }
    };
}
