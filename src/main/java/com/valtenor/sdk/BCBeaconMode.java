package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A beacon mode from the API's lookup list (GET beaconmodes); its id is written to the beacon in a settings update and kept on visits.
 */
public class BCBeaconMode implements Parcelable {

    private int beaconModeID;

    public BCBeaconMode() {
    }

    public int getBeaconModeID() {
        return beaconModeID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(beaconModeID);
    }

    private BCBeaconMode(Parcel in) {
        beaconModeID = in.readInt();
    }

    public static final Parcelable.Creator<BCBeaconMode> CREATOR = new Parcelable.Creator<BCBeaconMode>() {
        public BCBeaconMode createFromParcel(Parcel in) {
            return new BCBeaconMode(in);
        }

        public BCBeaconMode[] newArray(int size) {
            return new BCBeaconMode[size];
        }
    };
}
