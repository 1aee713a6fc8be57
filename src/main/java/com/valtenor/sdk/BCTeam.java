package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A team (the account that owns apps, sites and beacons) as the API returns it, with its name and owner.
 */
public class BCTeam implements Parcelable {

    private String name;
    private BCPerson owner;

    public BCTeam() {
    }

    public String getName() {
        return name;
    }

    public BCPerson getOwner() {
        return owner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(owner, flags);
    }

    private BCTeam(Parcel in) {
        name = in.readString();
        owner = in.readParcelable(BCPerson.class.getClassLoader());
    }

    public static final Parcelable.Creator<BCTeam> CREATOR = new Parcelable.Creator<BCTeam>() {
        public BCTeam createFromParcel(Parcel in) {
            return new BCTeam(in);
        }

        public BCTeam[] newArray(int size) {
            return new BCTeam[size];
        }
    };
}
