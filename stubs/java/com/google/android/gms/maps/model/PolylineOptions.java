// Stand-in for Google Play services Maps (play-services-maps): PolylineOptions.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions implements Parcelable {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private float width = 10;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only points, colour and width in a plain layout. The real PolylineOptions uses a
        // field-tagged layout that also carries z-index, visibility, geodesic and other fields.
        dest.writeTypedList(points);
        dest.writeInt(color);
        dest.writeFloat(width);
    }

    public static final Creator<PolylineOptions> CREATOR = new Creator<PolylineOptions>() {
        @Override
        public PolylineOptions createFromParcel(Parcel in) {
            PolylineOptions options = new PolylineOptions();
            in.readTypedList(options.points, LatLng.CREATOR);
            options.color = in.readInt();
            options.width = in.readFloat();
            return options;
        }

        @Override
        public PolylineOptions[] newArray(int size) {
            return new PolylineOptions[size];
        }
    };
}
