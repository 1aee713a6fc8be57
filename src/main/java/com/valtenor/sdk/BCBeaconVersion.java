/*
 * Holds one beacon configuration version and lets Android pass it between components as a
 * Parcelable. The fields cover identifiers, proximity UUID, major and minor, loudness, target
 * speed, measured power, firmware, region, mode, creation and confirmation times, and privacy
 * duration. writeToParcel and the private Parcel constructor must handle the fields in exactly the
 * same order. Nullable numbers use writeValue and readValue so that null survives the trip, and
 * dates travel as epoch milliseconds. CREATOR is the static entry point Android uses to rebuild
 * instances from a parcel.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class BCBeaconVersion implements Parcelable {

    private String beaconID;

    /**
     * Boxed Integer fields stay null when unset and are parcelled with writeValue, so null is
     * preserved rather than turned into 0.
     */
    private Integer version;

    private String proximityUUID;

    private Integer major;

    private Integer minor;

    private BCBeaconLoudness beaconLoudness;

    private BCTargetSpeed targetSpeed;

    private Integer measuredPowerAt1Meter;

    private String firmwareVersion;

    private BCBeaconRegion beaconRegion;

    private BCBeaconMode beaconMode;

    /**
     * Nullable dates are parcelled as Long milliseconds or a null marker, not as Date objects.
     */
    private Date createdAt;

    private Date confirmedAt;

    private Integer privacyDuration;

    public String getBeaconID() {
        return beaconID;
    }

    public void setBeaconID(String beaconID) {
        this.beaconID = beaconID;
    }

    public Integer getVersion() { return version; }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public void setProximityUUID(String proximityUUID) { this.proximityUUID = proximityUUID; }

    public Integer getMajor() { return major; }

    public void setMajor(Integer major) { this.major = major; }

    public Integer getMinor() { return minor; }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public BCBeaconLoudness getBeaconLoudness() { return beaconLoudness; }

    public void setBeaconLoudness(BCBeaconLoudness beaconLoudness) {
        this.beaconLoudness = beaconLoudness;
    }

    public BCTargetSpeed getTargetSpeed() { return targetSpeed; }

    public void setTargetSpeed(BCTargetSpeed targetSpeed) {
        this.targetSpeed = targetSpeed;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public BCBeaconRegion getBeaconRegion() {
        return beaconRegion;
    }

    public void setBeaconRegion(BCBeaconRegion beaconRegion) {
        this.beaconRegion = beaconRegion;
    }

    public BCBeaconMode getBeaconMode() {
        return beaconMode;
    }

    public void setBeaconMode(BCBeaconMode beaconMode) {
        this.beaconMode = beaconMode;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getConfirmedAt() {
        return confirmedAt;
    }

    public void setConfirmedAt(Date confirmedAt) {
        this.confirmedAt = confirmedAt;
    }

    public Integer getPrivacyDuration() {
        return privacyDuration;
    }

    public void setPrivacyDuration(Integer privacyDuration) {
        this.privacyDuration = privacyDuration;
    }

    public Integer getMeasuredPowerAt1Meter() {
        return measuredPowerAt1Meter;
    }

    /**
     * Setter paired with getMeasuredPowerAt1Meter; callers must use this exact method name.
     */
    public void serMeasuredPowerAt1Meter(Integer measuredPowerAt1Meter) {
        this.measuredPowerAt1Meter = measuredPowerAt1Meter;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order of these writes is the parcel layout, so any added field must be written and
        // read at the same position on both sides.
        dest.writeString(this.beaconID);
        dest.writeValue(this.version);
        dest.writeString(this.proximityUUID);
        dest.writeValue(this.major);
        dest.writeValue(this.minor);
        // Nested objects written with writeParcelable are read back with the class loader of their
        // own class in the constructor.
        dest.writeParcelable(this.beaconLoudness, flags);
        dest.writeParcelable(this.targetSpeed, flags);
        dest.writeValue(this.measuredPowerAt1Meter);
        dest.writeString(this.firmwareVersion);
        dest.writeParcelable(this.beaconRegion, flags);
        dest.writeParcelable(this.beaconMode, flags);

        // Example: a createdAt of 1000 ms is written as the Long 1000 and read back as a Date with
        // time 1000; a null date is written as null and read back as null.
        dest.writeValue(this.createdAt == null ? null : this.createdAt.getTime());
        dest.writeValue(this.confirmedAt == null ? null : this.confirmedAt.getTime());

        dest.writeValue(this.privacyDuration);

    }

    /**
     * Reads every field in the same order as writeToParcel; if one read is misplaced, all later
     * fields are read from the wrong data.
     */
    private BCBeaconVersion(Parcel in) {

        this.beaconID = in.readString();
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
        this.proximityUUID = in.readString();
        this.major = (Integer) in.readValue(Integer.class.getClassLoader());
        this.minor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.beaconLoudness = in.readParcelable(BCBeaconLoudness.class.getClassLoader());
        this.targetSpeed = in.readParcelable(BCTargetSpeed.class.getClassLoader());
        this.measuredPowerAt1Meter = (Integer) in.readValue(Integer.class.getClassLoader());
        this.firmwareVersion = in.readString();
        this.beaconRegion = in.readParcelable(BCBeaconRegion.class.getClassLoader());
        this.beaconMode = in.readParcelable(BCBeaconMode.class.getClassLoader());


        // readValue yields the Long written above or null, and null is kept as a null date.
        Long temp = (Long) in.readValue(Long.class.getClassLoader());
        this.createdAt = temp != null ? new Date(temp) : null;

        temp = (Long) in.readValue(Long.class.getClassLoader());
        this.confirmedAt = temp != null ? new Date(temp) : null;

        this.privacyDuration = (Integer) in.readValue(Integer.class.getClassLoader());

    }

    /**
     * Android looks up this static CREATOR field by name to unparcel instances and to create typed
     * arrays through newArray.
     */
    public static final Parcelable.Creator<BCBeaconVersion> CREATOR = new Parcelable.Creator() {

        public BCBeaconVersion createFromParcel(Parcel source) {
            return new BCBeaconVersion(source);
        }

        public BCBeaconVersion[] newArray(int size) {
            return new BCBeaconVersion[size];
        }

    };

}
