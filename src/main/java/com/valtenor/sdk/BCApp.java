/*
 * An app record that is also an API handle: it inherits the id, team id and server operations from
 * BCAppApi and adds the name, platform type, store link, icon link and package name. Identity
 * rests on the inherited id alone, so equals and hashCode ignore every other field. Instances can
 * pass through an Android Parcel, which requires writeToParcel and the private parcel constructor
 * to keep exactly the same field order.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class BCApp extends BCAppApi implements Parcelable {

    /* Fields. */

    private String name;
    private BCPlatformType platformType;
    private String mPlayStoreURL;
    private String packageName;
    private String mAppIconURL;

    /* Setter/Getters for fields. */

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public BCPlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(BCPlatformType value) {
        this.platformType = value;
    }

    public String getPlayStoreURL() {
        return mPlayStoreURL;
    }

    public void setPlayStoreURL(String value) {
        mPlayStoreURL = value;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String value) {
        this.packageName = value;
    }

    public String getAppIconURL() {
        return mAppIconURL;
    }

    public void setAppIconURL(String value) {
        mAppIconURL = value;
    }

    /* Ctor. */

    public BCApp() {

    }

    /**
     * Hashes only the id, to match equals; a null id gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a plain BCApp.
        if (getClass() != obj.getClass())
            return false;
        BCApp other = (BCApp) obj;
        // Two apps that both lack an id are treated as equal.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;

        return true;
    }

    /* region Parcelable */

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcelable and ValteNor object fields
        dest.writeString(id);
        // This write order is the read order in BCApp(Parcel); a new field must go at the same
        // position in both methods.
        dest.writeString(teamID);
        dest.writeString(name);
        // The platform type is written as a nested Parcelable, together with its class name, so it
        // can be rebuilt on the reading side.
        dest.writeParcelable(platformType, flags);
        dest.writeString(mPlayStoreURL);
        dest.writeString(packageName);
        dest.writeString(mAppIconURL);
    }

    /**
     * Creates an app from a parcel.
     * 
     * @param in
     *            Read from parcel to get this object
     */
    private BCApp(Parcel in) {
        // Parcelable and ValteNor object fields
        id = in.readString();
        // Reads fields in the order writeToParcel wrote them. The implicit super() still runs, so
        // an unparcelled app gets a fresh operation callback, but its app callback and insight
        // settings are not carried over.
        teamID = in.readString();
        name = in.readString();
        // Passes BCPlatformType's class loader so the nested parcelable class can be found while
        // unparcelling.
        platformType = in.readParcelable(BCPlatformType.class.getClassLoader());
        mPlayStoreURL = in.readString();
        packageName = in.readString();
        mAppIconURL = in.readString();
    }

    /**
     * Parcelable CREATOR
     */
    public static final Parcelable.Creator<BCApp> CREATOR = new Parcelable.Creator<BCApp>() {
        // Called by Android to rebuild an app from a parcel; newArray supplies the typed arrays
        // used for parcel array reads.
        public BCApp createFromParcel(Parcel in) {
            return new BCApp(in);
        }

        public BCApp[] newArray(int size) {
            return new BCApp[size];
        }
    };

    /* endregion */

}
