package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A loudness preset from the API's lookup list (GET beaconloudnesses): the advertising level and the measured power at one metre that goes with it.
 */
public class BCBeaconLoudness implements Parcelable {

    private int level;
    private int measuredPowerAt1Meter;

    public BCBeaconLoudness() {
    }

    public int getLevel() {
        return level;
    }

    public int getMeasuredPowerAt1Meter() {
        return measuredPowerAt1Meter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(measuredPowerAt1Meter);
    }

    private BCBeaconLoudness(Parcel in) {
        level = in.readInt();
        measuredPowerAt1Meter = in.readInt();
    }

    public static final Parcelable.Creator<BCBeaconLoudness> CREATOR = new Parcelable.Creator<BCBeaconLoudness>() {
        public BCBeaconLoudness createFromParcel(Parcel in) {
            return new BCBeaconLoudness(in);
        }

        public BCBeaconLoudness[] newArray(int size) {
            return new BCBeaconLoudness[size];
        }
    };
}
