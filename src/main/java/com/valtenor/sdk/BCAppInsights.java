/*
 * Adds nothing to BCInsights except its own CREATOR, so parcels rebuild as BCAppInsights. All
 * parcel reading and writing is inherited from the parent.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Insights of an app (see BCInsights).
 */
public class BCAppInsights extends BCInsights {

    public BCAppInsights() {
    }

    /**
     * Reads the fields in the order BCInsights writes them.
     */
    private BCAppInsights(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BCAppInsights> CREATOR = new Parcelable.Creator<BCAppInsights>() {
        public BCAppInsights createFromParcel(Parcel in) {
            return new BCAppInsights(in);
        }

        public BCAppInsights[] newArray(int size) {
            return new BCAppInsights[size];
        }
    };
}
