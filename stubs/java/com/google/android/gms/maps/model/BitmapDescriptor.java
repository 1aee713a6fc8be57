// Stand-in for Google Play services Maps (play-services-maps): BitmapDescriptor, keeping the drawable resource it names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in accessor: the drawable resource the icon was made from. */
    public int getResourceId() {
        return resourceId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).resourceId == resourceId;
    }

    @Override
    public int hashCode() {
        return resourceId;
    }
}
