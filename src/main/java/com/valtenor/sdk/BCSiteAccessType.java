/*
 * Moves a site access type ID through Android Parcels. writeToParcel writes the one string and the
 * private Parcel constructor reads it back in the same order. CREATOR lets parceled instances and
 * arrays be rebuilt, and any field added later must be written and read at matching positions.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A site access type from the API's lookup list (GET siteaccesstypes).
 */
public class BCSiteAccessType implements Parcelable {

    private String siteAccessTypeID;

    public BCSiteAccessType() {
    }

    public String getSiteAccessTypeID() {
        return siteAccessTypeID;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(siteAccessTypeID);
    }

    private BCSiteAccessType(Parcel in) {
        siteAccessTypeID = in.readString();
    }

    public static final Parcelable.Creator<BCSiteAccessType> CREATOR = new Parcelable.Creator<BCSiteAccessType>() {
        public BCSiteAccessType createFromParcel(Parcel in) {
            return new BCSiteAccessType(in);
        }

        public BCSiteAccessType[] newArray(int size) {
            return new BCSiteAccessType[size];
        }
    };
}
