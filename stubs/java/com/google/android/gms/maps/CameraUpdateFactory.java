// Stand-in for Google Play services Maps (play-services-maps): CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density) {
                return position;
            }
        });
    }

    /** Fits the bounds into the map view, less the padding on every side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density) {
                return fit(bounds, mapWidth, mapHeight, padding, density);
            }
        });
    }

    /** Fits the bounds into a box of the given size centred in the map view, less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density) {
                return fit(bounds, width, height, padding, density);
            }
        });
    }

    /** The camera centred on the bounds (in Mercator space) at the largest zoom that shows them whole. */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = bounds.southwest.longitude;
        double lngSpan = bounds.northeast.longitude - west;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double southY = Projection.mercatorY(bounds.southwest.latitude);
        double northY = Projection.mercatorY(bounds.northeast.latitude);
        double base = Projection.worldSize(0, density);
        double availableWidth = Math.max(width - 2.0 * padding, 1);
        double availableHeight = Math.max(height - 2.0 * padding, 1);
        double zoomX = lngSpan > 0 ? log2(availableWidth / (base * lngSpan / 360.0)) : Projection.MAX_ZOOM;
        double zoomY = northY > southY ? log2(availableHeight / (base * (northY - southY) / (2 * Math.PI))) : Projection.MAX_ZOOM;
        float zoom = (float) Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, Math.min(zoomX, zoomY)));
        LatLng centre = new LatLng(Projection.latitude((southY + northY) / 2), west + lngSpan / 2);
        return new CameraPosition(centre, zoom, 0, 0);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
