// Stand-in for Google Play services Maps (play-services-maps): MarkerOptions.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MarkerOptions implements Parcelable {
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels only position, title, snippet, icon and draggable, with the icon as a flag and a
        // resource id. The real MarkerOptions also carries anchor, alpha, rotation, z-index and
        // more in a field-tagged layout.
        dest.writeParcelable(position, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeInt(icon == null ? 0 : 1);
        dest.writeInt(icon == null ? 0 : icon.getResourceId());
        dest.writeInt(draggable ? 1 : 0);
    }

    public static final Creator<MarkerOptions> CREATOR = new Creator<MarkerOptions>() {
        @Override
        public MarkerOptions createFromParcel(Parcel in) {
            MarkerOptions options = new MarkerOptions();
            options.position = in.readParcelable(LatLng.class.getClassLoader());
            options.title = in.readString();
            options.snippet = in.readString();
            boolean hasIcon = in.readInt() != 0;
            int resourceId = in.readInt();
            options.icon = hasIcon ? new BitmapDescriptor(resourceId) : null;
            options.draggable = in.readInt() != 0;
            return options;
        }

        @Override
        public MarkerOptions[] newArray(int size) {
            return new MarkerOptions[size];
        }
    };
}
