/*
 * Adds nothing to BCInsights. The Parcel constructor hands all reading to the superclass, and
 * CREATOR rebuilds parceled insights as this subtype.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Insights of a team (see BCInsights).
 */
public class BCTeamInsights extends BCInsights {

    public BCTeamInsights() {
    }

    private BCTeamInsights(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BCTeamInsights> CREATOR = new Parcelable.Creator<BCTeamInsights>() {
        public BCTeamInsights createFromParcel(Parcel in) {
            return new BCTeamInsights(in);
        }

        public BCTeamInsights[] newArray(int size) {
            return new BCTeamInsights[size];
        }
    };
}
