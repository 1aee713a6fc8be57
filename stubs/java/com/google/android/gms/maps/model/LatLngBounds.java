// Stand-in for Google Play services Maps (play-services-maps): LatLngBounds and its Builder.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A latitude range and a longitude range; the longitude range crosses 180 when southwest lies east of northeast. */
public final class LatLngBounds implements Parcelable {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude (" + southwest.latitude
                    + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLongitude(southwest.longitude, northeast.longitude, point.longitude);
    }

    public LatLngBounds including(LatLng point) {
        double south = Math.min(southwest.latitude, point.latitude);
        double north = Math.max(northeast.latitude, point.latitude);
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng = point.longitude;
        if (!containsLongitude(west, east, lng)) {
            if (westwardDistance(west, lng) < eastwardDistance(east, lng)) {
                west = lng;
            } else {
                east = lng;
            }
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    private static boolean containsLongitude(double west, double east, double lng) {
        return west <= east ? west <= lng && lng <= east : west <= lng || lng <= east;
    }

    /** Degrees to go west from west to reach lng. */
    private static double westwardDistance(double west, double lng) {
        return ((west - lng) % 360.0 + 360.0) % 360.0;
    }

    /** Degrees to go east from east to reach lng. */
    private static double eastwardDistance(double east, double lng) {
        return ((lng - east) % 360.0 + 360.0) % 360.0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLngBounds && southwest.equals(((LatLngBounds) o).southwest)
                && northeast.equals(((LatLngBounds) o).northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The corners go out as bare LatLng doubles with no header. The real LatLngBounds writes a
        // field-tagged layout, so parcels from this stub and from the real class do not mix.
        southwest.writeToParcel(dest, flags);
        northeast.writeToParcel(dest, flags);
    }

    public static final Creator<LatLngBounds> CREATOR = new Creator<LatLngBounds>() {
        @Override
        public LatLngBounds createFromParcel(Parcel in) {
            return new LatLngBounds(LatLng.CREATOR.createFromParcel(in), LatLng.CREATOR.createFromParcel(in));
        }

        @Override
        public LatLngBounds[] newArray(int size) {
            return new LatLngBounds[size];
        }
    };

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!containsLongitude(west, east, lng)) {
                if (westwardDistance(west, lng) < eastwardDistance(east, lng)) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
