/*
 * Parcelable insights of a beacon, with all fields and their parcel layout handled by BCInsights.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Insights of a beacon (see BCInsights).
 */
public class BCBeaconInsights extends BCInsights {

    public BCBeaconInsights() {
    }

    /**
     * Rebuilt from a parcel by BCInsights's parcel constructor; this subclass adds no fields of
     * its own.
     */
    private BCBeaconInsights(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BCBeaconInsights> CREATOR = new Parcelable.Creator<BCBeaconInsights>() {
        public BCBeaconInsights createFromParcel(Parcel in) {
            return new BCBeaconInsights(in);
        }

        public BCBeaconInsights[] newArray(int size) {
            return new BCBeaconInsights[size];
        }
    };
}
