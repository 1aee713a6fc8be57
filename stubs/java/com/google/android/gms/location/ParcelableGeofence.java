// Stand-in for Google Play services (play-services-location): the circular geofence a Geofence.Builder makes.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableGeofence implements Geofence, Parcelable {
    final String requestId;
    final int transitionTypes;
    final double latitude;
    final double longitude;
    final float radius;
    final long expirationDuration;
    final int loiteringDelay;

    ParcelableGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius,
                       long expirationDuration, int loiteringDelay) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.loiteringDelay = loiteringDelay;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeInt(transitionTypes);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeLong(expirationDuration);
        dest.writeInt(loiteringDelay);
    }

    public static final Creator<ParcelableGeofence> CREATOR = new Creator<ParcelableGeofence>() {
        @Override
        public ParcelableGeofence createFromParcel(Parcel in) {
            return new ParcelableGeofence(in.readString(), in.readInt(), in.readDouble(), in.readDouble(),
                    in.readFloat(), in.readLong(), in.readInt());
        }

        @Override
        public ParcelableGeofence[] newArray(int size) {
            return new ParcelableGeofence[size];
        }
    };

    @Override
    public String toString() {
        return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + "m transitions="
                + transitionTypes + " loiter=" + loiteringDelay + "ms expires=" + expirationDuration + "]";
    }
}
