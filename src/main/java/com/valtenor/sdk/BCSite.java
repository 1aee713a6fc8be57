package com.valtenor.sdk;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A site (a place holding beacons) as the API returns it (sites, sites/{id}), cached by
 * BCSiteManager. Two sites are equal when their site IDs are. A site is synced once its API data
 * has been fetched (syncedAt set); a site cached only from a beacon's site ID and name is not.
 */
public class BCSite implements Parcelable {

    private String id;
    private String name;
    private String teamID;
    private Double latitude;
    private Double longitude;
    private BCCustomValue[] customValues;
    private Date modifiedAt;

    private transient Date syncedAt;
    private transient Date cachedAt;

    public BCSite() {
    }

    public String getSiteID() {
        return id;
    }

    public void setSiteID(String siteID) {
        this.id = siteID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeamID() {
        return teamID;
    }

    public BCCustomValue[] getCustomValues() {
        return customValues;
    }

    /**
     * The site's position as a Location, or null when the API gave none.
     */
    public Location getLocation() {
        if (latitude == null || longitude == null) {
            return null;
        }
        Location location = new Location("BCSite");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public Date getSyncedAt() {
        return syncedAt;
    }

    public void setSyncedAt(Date syncedAt) {
        this.syncedAt = syncedAt;
    }

    public void setCachedAt(Date cachedAt) {
        this.cachedAt = cachedAt;
    }

    public boolean isSynced() {
        return syncedAt != null;
    }

    public BCSite copy() {
        BCSite site = new BCSite();
        site.id = id;
        site.copyApiPropertiesFromSite(this);
        site.cachedAt = cachedAt;
        return site;
    }

    /**
     * Takes over what the API says about the site (everything but its ID and cache time).
     */
    public void copyApiPropertiesFromSite(BCSite site) {
        name = site.name;
        teamID = site.teamID;
        latitude = site.latitude;
        longitude = site.longitude;
        customValues = site.customValues;
        modifiedAt = site.modifiedAt;
        syncedAt = site.syncedAt;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        BCSite other = (BCSite) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }

    /**
     * Site states as BCSiteActivityMonitor tracks them.
     */
    public enum BCSiteState {
        BC_SITE_STATE_OUTSIDE,
        BC_SITE_STATE_INSIDE
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(teamID);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeTypedArray(customValues, flags);
        dest.writeValue(modifiedAt == null ? null : modifiedAt.getTime());
        dest.writeValue(syncedAt == null ? null : syncedAt.getTime());
        dest.writeValue(cachedAt == null ? null : cachedAt.getTime());
    }

    private static Date readDate(Parcel in) {
        Long time = (Long) in.readValue(Long.class.getClassLoader());
        return time == null ? null : new Date(time);
    }

    private BCSite(Parcel in) {
        id = in.readString();
        name = in.readString();
        teamID = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        customValues = in.createTypedArray(BCCustomValue.CREATOR);
        modifiedAt = readDate(in);
        syncedAt = readDate(in);
        cachedAt = readDate(in);
    }

    public static final Parcelable.Creator<BCSite> CREATOR = new Parcelable.Creator<BCSite>() {
        public BCSite createFromParcel(Parcel in) {
            return new BCSite(in);
        }

        public BCSite[] newArray(int size) {
            return new BCSite[size];
        }
    };
}
