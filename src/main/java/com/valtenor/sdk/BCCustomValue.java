package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key/value pair attached to a beacon, a category or a site by the API. Stored in the
 * BCCustomValue table (customValueID, key, value) and carried as a Parcel.
 */
public class BCCustomValue implements Parcelable {

    private String customValueID;
    private String key;
    private String value;

    public BCCustomValue() {
    }

    public BCCustomValue(String customValueID, String key, String value) {
        this.customValueID = customValueID;
        this.key = key;
        this.value = value;
    }

    public String getCustomValueID() {
        return customValueID;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customValueID);
        dest.writeString(key);
        dest.writeString(value);
    }

    private BCCustomValue(Parcel in) {
        customValueID = in.readString();
        key = in.readString();
        value = in.readString();
    }

    public static final Parcelable.Creator<BCCustomValue> CREATOR = new Parcelable.Creator<BCCustomValue>() {
        public BCCustomValue createFromParcel(Parcel in) {
            return new BCCustomValue(in);
        }

        public BCCustomValue[] newArray(int size) {
            return new BCCustomValue[size];
        }
    };
}
