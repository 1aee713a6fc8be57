/*
 * Holds an iBeacon region and gives it value semantics, so regions can be compared, hashed and
 * sent between components as parcels. The shorter constructors chain to the four-argument one and
 * leave major and minor null when they are not given. The notification flags and the cache time
 * travel in the parcel but take no part in equality or hashing.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A region of iBeacons to monitor: a proximity UUID, optionally narrowed to one major, or to one
 * major and minor, under an identifier. Regions come from the API (apps/{token}/beaconRegions) and
 * are cached as JSON; two regions are equal when UUID, major, minor and identifier are.
 */
public class BCBeaconRegion implements Parcelable {

    private String proximityUUIDString;
    private Integer major;
    private Integer minor;
    private String identifier;
    private boolean notifyOnEntry;
    private boolean notifyOnExit;
    private boolean notifyEntryStateOnDisplay;
    private Date cachedAt;

    /**
     * Leaves major and minor null, so the region spans the whole proximity UUID.
     */
    public BCBeaconRegion(String proximityUUIDString, String identifier) {
        this(proximityUUIDString, null, null, identifier);
    }

    public BCBeaconRegion(String proximityUUIDString, Integer major, String identifier) {
        this(proximityUUIDString, major, null, identifier);
    }

    /**
     * A null major or minor is kept as null rather than zero, and equals, hashCode and the parcel
     * all tell null apart from a value.
     */
    public BCBeaconRegion(String proximityUUIDString, Integer major, Integer minor, String identifier) {
        this.proximityUUIDString = proximityUUIDString;
        this.major = major;
        this.minor = minor;
        this.identifier = identifier;
    }

    public String getProximityUUIDString() {
        return proximityUUIDString;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setNotifyOnEntry(boolean notifyOnEntry) {
        this.notifyOnEntry = notifyOnEntry;
    }

    public void setNotifyOnExit(boolean notifyOnExit) {
        this.notifyOnExit = notifyOnExit;
    }

    public void setNotifyEntryStateOnDisplay(boolean notifyEntryStateOnDisplay) {
        this.notifyEntryStateOnDisplay = notifyEntryStateOnDisplay;
    }

    public void setCachedAt(Date cachedAt) {
        this.cachedAt = cachedAt;
    }

    @Override
    public int hashCode() {
        // The UUID is upper-cased before hashing because equals compares it ignoring case: a
        // lower-case and an upper-case spelling of one UUID, with the same major, minor and
        // identifier, are equal and must hash alike.
        int result = proximityUUIDString == null ? 0 : proximityUUIDString.toUpperCase().hashCode();
        result = 31 * result + (major == null ? 0 : major.hashCode());
        result = 31 * result + (minor == null ? 0 : minor.hashCode());
        result = 31 * result + (identifier == null ? 0 : identifier.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        BCBeaconRegion other = (BCBeaconRegion) obj;
        // Nulls match only nulls, and the identifier, unlike the UUID, is compared
        // case-sensitively.
        return (proximityUUIDString == null ? other.proximityUUIDString == null : proximityUUIDString.equalsIgnoreCase(other.proximityUUIDString))
                && (major == null ? other.major == null : major.equals(other.major))
                && (minor == null ? other.minor == null : minor.equals(other.minor))
                && (identifier == null ? other.identifier == null : identifier.equals(other.identifier));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the parcel constructor reads back one for one,
        // so adding or moving a field means changing both.
        dest.writeString(proximityUUIDString);
        // writeValue, unlike writeInt, records a null, so an unset major or minor survives the
        // round trip.
        dest.writeValue(major);
        dest.writeValue(minor);
        dest.writeString(identifier);
        // Booleans go as 1 or 0 ints, and the reader treats only 1 as true.
        dest.writeInt(notifyOnEntry ? 1 : 0);
        dest.writeInt(notifyOnExit ? 1 : 0);
        dest.writeInt(notifyEntryStateOnDisplay ? 1 : 0);
        // The date travels as epoch milliseconds boxed in a Long, or as null when it was never
        // set.
        dest.writeValue(cachedAt == null ? null : cachedAt.getTime());
    }

    private BCBeaconRegion(Parcel in) {
        proximityUUIDString = in.readString();
        major = (Integer) in.readValue(Integer.class.getClassLoader());
        minor = (Integer) in.readValue(Integer.class.getClassLoader());
        identifier = in.readString();
        notifyOnEntry = in.readInt() == 1;
        notifyOnExit = in.readInt() == 1;
        notifyEntryStateOnDisplay = in.readInt() == 1;
        // Read as a boxed Long so that a null written above turns back into a null date.
        Long time = (Long) in.readValue(Long.class.getClassLoader());
        cachedAt = time == null ? null : new Date(time);
    }

    public static final Parcelable.Creator<BCBeaconRegion> CREATOR = new Parcelable.Creator<BCBeaconRegion>() {
        public BCBeaconRegion createFromParcel(Parcel in) {
            return new BCBeaconRegion(in);
        }

        public BCBeaconRegion[] newArray(int size) {
            return new BCBeaconRegion[size];
        }
    };
}
