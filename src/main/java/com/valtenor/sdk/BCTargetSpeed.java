/*
 * Parcels one int interval in milliseconds. writeToParcel writes it with writeInt and the Parcel
 * constructor reads it with readInt, so the two must stay matched. An instance made with the
 * no-argument constructor holds 0.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A target speed from the API's lookup list (GET targetspeeds): the advertising interval in milliseconds.
 */
public class BCTargetSpeed implements Parcelable {

    /**
     * A primitive int, so a missing value is 0 and never null.
     */
    private int milliseconds;

    public BCTargetSpeed() {
    }

    public int getMilliseconds() {
        return milliseconds;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parceled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(milliseconds);
    }

    private BCTargetSpeed(Parcel in) {
        milliseconds = in.readInt();
    }

    public static final Parcelable.Creator<BCTargetSpeed> CREATOR = new Parcelable.Creator<BCTargetSpeed>() {
        public BCTargetSpeed createFromParcel(Parcel in) {
            return new BCTargetSpeed(in);
        }

        public BCTargetSpeed[] newArray(int size) {
            return new BCTargetSpeed[size];
        }
    };
}
