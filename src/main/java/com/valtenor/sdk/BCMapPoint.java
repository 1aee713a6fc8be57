package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a beacon sits on one of its site's maps (BCBeacon table: mapID, mapPointX, mapPointY).
 * Events logged from a beacon copy the map and the point.
 */
public class BCMapPoint implements Parcelable {

    private String mapID;
    private BCPoint point;

    public BCMapPoint() {
    }

    public BCMapPoint(String mapID, Double x, Double y) {
        this.mapID = mapID;
        this.point = (x == null && y == null) ? null : new BCPoint(x, y);
    }

    public String getMapID() {
        return mapID;
    }

    public BCPoint getPoint() {
        return point;
    }

    /**
     * A point on a map, in the map's own units.
     */
    public static class BCPoint {
        private Double x;
        private Double y;

        public BCPoint(Double x, Double y) {
            this.x = x;
            this.y = y;
        }

        public Double getX() {
            return x;
        }

        public Double getY() {
            return y;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mapID);
        dest.writeValue(point == null ? null : point.x);
        dest.writeValue(point == null ? null : point.y);
    }

    private BCMapPoint(Parcel in) {
        this(in.readString(), (Double) in.readValue(Double.class.getClassLoader()), (Double) in.readValue(Double.class.getClassLoader()));
    }

    public static final Parcelable.Creator<BCMapPoint> CREATOR = new Parcelable.Creator<BCMapPoint>() {
        public BCMapPoint createFromParcel(Parcel in) {
            return new BCMapPoint(in);
        }

        public BCMapPoint[] newArray(int size) {
            return new BCMapPoint[size];
        }
    };
}
