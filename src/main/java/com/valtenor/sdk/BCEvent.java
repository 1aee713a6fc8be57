/*
 * Holds one logged event as a mutable bean: IDs for the event, site, beacon and category, signal
 * readings, start and end times, a map position, and device and session identifiers, every one of
 * which may be null. It travels between Android components as a Parcel. writeToParcel and the
 * private Parcel constructor must handle the same fourteen fields in the same order, and CREATOR
 * is how the platform rebuilds an instance.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * An event logged to the API (POST events): which event, where (site, beacon, category, map point),
 * how near (RSSI, accuracy), when it began and ended, and which device and session logged it.
 */
public class BCEvent implements Parcelable {

    private String eventIdentifier;
    private String siteID;
    private String beaconID;
    private String categoryID;
    /**
     * Readings and coordinates are boxed so that an absent value is null instead of a misleading
     * 0.
     */
    private Integer rssi;
    private Double accuracy;
    private Date beganAt;
    private Date endedAt;
    private String mapID;
    private Double mapX;
    private Double mapY;
    private String customDeviceIdentifier;
    private String deviceUUID;
    private String sessionUUID;

    public BCEvent() {
    }

    public String getEventIdentifier() {
        return eventIdentifier;
    }

    public void setEventIdentifier(String eventIdentifier) {
        this.eventIdentifier = eventIdentifier;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getBeaconID() {
        return beaconID;
    }

    public void setBeaconID(String beaconID) {
        this.beaconID = beaconID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public Integer getRSSI() {
        return rssi;
    }

    public void setRSSI(Integer rssi) {
        this.rssi = rssi;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public Date getBeganAt() {
        return beganAt;
    }

    public void setBeganAt(Date beganAt) {
        this.beganAt = beganAt;
    }

    public Date getEndedAt() {
        return endedAt;
    }

    public void setEndedAt(Date endedAt) {
        this.endedAt = endedAt;
    }

    public String getMapID() {
        return mapID;
    }

    public void setMapID(String mapID) {
        this.mapID = mapID;
    }

    public Double getMapX() {
        return mapX;
    }

    public void setMapX(Double mapX) {
        this.mapX = mapX;
    }

    public Double getMapY() {
        return mapY;
    }

    public void setMapY(Double mapY) {
        this.mapY = mapY;
    }

    public String getCustomDeviceIdentifier() {
        return customDeviceIdentifier;
    }

    public void setCustomDeviceIdentifier(String customDeviceIdentifier) {
        this.customDeviceIdentifier = customDeviceIdentifier;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setSessionUUID(String sessionUUID) {
        this.sessionUUID = sessionUUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventIdentifier);
        dest.writeString(siteID);
        dest.writeString(beaconID);
        dest.writeString(categoryID);
        // writeValue tags each value with its type, so a null here survives the trip and reads
        // back as null.
        dest.writeValue(rssi);
        dest.writeValue(accuracy);
        // Dates travel as their millisecond time in a Long, or as a null value when unset; an
        // event still open, with endedAt null, reads back with endedAt null rather than at the
        // epoch.
        dest.writeValue(beganAt == null ? null : beganAt.getTime());
        dest.writeValue(endedAt == null ? null : endedAt.getTime());
        dest.writeString(mapID);
        dest.writeValue(mapX);
        dest.writeValue(mapY);
        dest.writeString(customDeviceIdentifier);
        dest.writeString(deviceUUID);
        dest.writeString(sessionUUID);
    }

    /**
     * Mirrors writeToParcel field for field, and each cast must match the type written at that
     * position, so adding or moving a field means changing both methods together.
     */
    private BCEvent(Parcel in) {
        eventIdentifier = in.readString();
        siteID = in.readString();
        beaconID = in.readString();
        categoryID = in.readString();
        rssi = (Integer) in.readValue(Integer.class.getClassLoader());
        accuracy = (Double) in.readValue(Double.class.getClassLoader());
        // Rebuilds the Date from the Long, e.g. 1500 becomes 1.5 seconds after the epoch, and
        // leaves null as null.
        Long beganAtTime = (Long) in.readValue(Long.class.getClassLoader());
        beganAt = beganAtTime == null ? null : new Date(beganAtTime);
        Long endedAtTime = (Long) in.readValue(Long.class.getClassLoader());
        endedAt = endedAtTime == null ? null : new Date(endedAtTime);
        mapID = in.readString();
        mapX = (Double) in.readValue(Double.class.getClassLoader());
        mapY = (Double) in.readValue(Double.class.getClassLoader());
        customDeviceIdentifier = in.readString();
        deviceUUID = in.readString();
        sessionUUID = in.readString();
    }

    /**
     * CREATOR must stay public, static and named exactly this, since the platform looks it up by
     * that name when unparcelling.
     */
    public static final Parcelable.Creator<BCEvent> CREATOR = new Parcelable.Creator<BCEvent>() {
        public BCEvent createFromParcel(Parcel in) {
            return new BCEvent(in);
        }

        public BCEvent[] newArray(int size) {
            return new BCEvent[size];
        }
    };
}
