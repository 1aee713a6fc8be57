/*
 * Its only state is the alert id. writeToParcel writes it, the private Parcel constructor reads it
 * back, and CREATOR is what Android uses to rebuild single alerts or arrays of them.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An alert of a team as the API lists it (GET alerts).
 */
public class BCAlert implements Parcelable {

    private String id;

    public BCAlert() {
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    private BCAlert(Parcel in) {
        id = in.readString();
    }

    public static final Parcelable.Creator<BCAlert> CREATOR = new Parcelable.Creator<BCAlert>() {
        public BCAlert createFromParcel(Parcel in) {
            return new BCAlert(in);
        }

        public BCAlert[] newArray(int size) {
            return new BCAlert[size];
        }
    };
}
