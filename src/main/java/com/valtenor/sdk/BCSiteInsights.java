/*
 * Adds nothing to BCInsights. The Parcel constructor hands all reading to the superclass, and
 * CREATOR rebuilds parceled insights as this subtype.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Insights of a site (see BCInsights).
 */
public class BCSiteInsights extends BCInsights {

    public BCSiteInsights() {
    }

    private BCSiteInsights(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BCSiteInsights> CREATOR = new Parcelable.Creator<BCSiteInsights>() {
        public BCSiteInsights createFromParcel(Parcel in) {
            return new BCSiteInsights(in);
        }

        public BCSiteInsights[] newArray(int size) {
            return new BCSiteInsights[size];
        }
    };
}
