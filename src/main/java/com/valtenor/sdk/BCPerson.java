/*
 * Carries a person's user name across Android Parcels. writeToParcel writes the single string and
 * the private Parcel constructor reads it back in the same order. CREATOR is the hook Parcel code
 * uses to rebuild instances, and a null name survives the round trip as null.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person (user account) as the API returns it (account/verifycredentials, teammates, team owners).
 */
public class BCPerson implements Parcelable {

    private String userName;

    public BCPerson() {
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
    }

    private BCPerson(Parcel in) {
        userName = in.readString();
    }

    public static final Parcelable.Creator<BCPerson> CREATOR = new Parcelable.Creator<BCPerson>() {
        public BCPerson createFromParcel(Parcel in) {
            return new BCPerson(in);
        }

        public BCPerson[] newArray(int size) {
            return new BCPerson[size];
        }
    };
}
