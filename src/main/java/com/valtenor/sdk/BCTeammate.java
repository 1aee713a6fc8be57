/*
 * Wraps one BCPerson and parcels it as a nested Parcelable. writeParcelable writes it, and
 * readParcelable reads it back using BCPerson's class loader, so a null person round-trips as
 * null. CREATOR rebuilds teammates from a Parcel.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a team as the API lists it (GET teammates): the person.
 */
public class BCTeammate implements Parcelable {

    private BCPerson person;

    public BCTeammate() {
    }

    public BCPerson getPerson() {
        return person;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(person, flags);
    }

    private BCTeammate(Parcel in) {
        // The class loader passed here must be able to find BCPerson, or the nested person cannot
        // be rebuilt.
        person = in.readParcelable(BCPerson.class.getClassLoader());
    }

    public static final Parcelable.Creator<BCTeammate> CREATOR = new Parcelable.Creator<BCTeammate>() {
        public BCTeammate createFromParcel(Parcel in) {
            return new BCTeammate(in);
        }

        public BCTeammate[] newArray(int size) {
            return new BCTeammate[size];
        }
    };
}
