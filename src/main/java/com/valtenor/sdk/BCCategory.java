/*
 * Carries a beacon category's ID, name and custom values, and lets Android pass it between
 * components as a Parcel. writeToParcel and the private Parcel constructor form a pair that must
 * write and read the same three fields in the same order, and the platform rebuilds instances
 * through CREATOR.
 */
package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of beacons as the API returns it (BCBeaconCategory table: beaconID, categoryID,
 * name), with its own custom values.
 */
public class BCCategory implements Parcelable {

    private String categoryID;
    private String name;
    private BCCustomValue[] customValues;

    public BCCategory() {
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Hands out the stored array itself, so edits the caller makes to it change this category.
     */
    public BCCustomValue[] getCustomValues() {
        return customValues;
    }

    public void setCustomValues(BCCustomValue[] customValues) {
        this.customValues = customValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryID);
        dest.writeString(name);
        dest.writeTypedArray(customValues, flags);
    }

    /**
     * Reads in writeToParcel's order; the typed array is rebuilt element by element through
     * BCCustomValue.CREATOR, and an array written as null comes back as null.
     */
    private BCCategory(Parcel in) {
        categoryID = in.readString();
        name = in.readString();
        customValues = in.createTypedArray(BCCustomValue.CREATOR);
    }

    public static final Parcelable.Creator<BCCategory> CREATOR = new Parcelable.Creator<BCCategory>() {
        public BCCategory createFromParcel(Parcel in) {
            return new BCCategory(in);
        }

        public BCCategory[] newArray(int size) {
            return new BCCategory[size];
        }
    };
}
