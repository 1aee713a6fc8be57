/*
 * Moves a team invite's ID through Android Parcels. writeToParcel writes the single string and the
 * private constructor reads it back in the same position. CREATOR rebuilds instances and arrays,
 * and a null ID survives as null.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An invitation to join a team as the API lists it (GET teaminvites).
 */
public class BCTeamInvite implements Parcelable {

    private String id;

    public BCTeamInvite() {
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    private BCTeamInvite(Parcel in) {
        id = in.readString();
    }

    public static final Parcelable.Creator<BCTeamInvite> CREATOR = new Parcelable.Creator<BCTeamInvite>() {
        public BCTeamInvite createFromParcel(Parcel in) {
            return new BCTeamInvite(in);
        }

        public BCTeamInvite[] newArray(int size) {
            return new BCTeamInvite[size];
        }
    };
}
