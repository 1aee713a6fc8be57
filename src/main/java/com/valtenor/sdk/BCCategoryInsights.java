/*
 * Gives category insights a concrete Parcelable type; all fields and their parcel layout come from
 * BCInsights, so the Parcel constructor only delegates and CREATOR rebuilds this subclass.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Insights of a category (see BCInsights).
 */
public class BCCategoryInsights extends BCInsights {

    public BCCategoryInsights() {
    }

    private BCCategoryInsights(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BCCategoryInsights> CREATOR = new Parcelable.Creator<BCCategoryInsights>() {
        public BCCategoryInsights createFromParcel(Parcel in) {
            return new BCCategoryInsights(in);
        }

        public BCCategoryInsights[] newArray(int size) {
            return new BCCategoryInsights[size];
        }
    };
}
