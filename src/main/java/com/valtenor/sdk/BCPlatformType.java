/*
 * Moves a platform type ID through Android Parcels. writeToParcel writes the one string and the
 * private Parcel constructor reads it back, so both must keep the same order if fields are added.
 * CREATOR lets Parcel and Bundle code rebuild instances and arrays of them.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A platform type from the API's lookup list (GET platformtypes), the platform an app record is for.
 */
public class BCPlatformType implements Parcelable {

    private String platformTypeID;

    public BCPlatformType() {
    }

    public String getPlatformTypeID() {
        return platformTypeID;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing parceled here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platformTypeID);
    }

    private BCPlatformType(Parcel in) {
        platformTypeID = in.readString();
    }

    public static final Parcelable.Creator<BCPlatformType> CREATOR = new Parcelable.Creator<BCPlatformType>() {
        public BCPlatformType createFromParcel(Parcel in) {
            return new BCPlatformType(in);
        }

        public BCPlatformType[] newArray(int size) {
            return new BCPlatformType[size];
        }
    };
}
