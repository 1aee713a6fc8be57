// Stand-in for Google Play services Maps (play-services-maps): Projection, on the Web Mercator projection the maps use.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** At zoom z the world is 256 dp * 2^z wide; the camera target sits at the centre of the map view. */
public final class Projection {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    static double worldSize(double zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** Mercator y, in radians, of a latitude. */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(mercatorY)));
    }

    /** All zero until the map view has been laid out, as with the real map before it loads. */
    public VisibleRegion getVisibleRegion() {
        if (width == 0 || height == 0) {
            LatLng zero = new LatLng(0, 0);
            return new VisibleRegion(zero, zero, zero, zero, new LatLngBounds(zero, zero));
        }
        double world = worldSize(camera.zoom, density);
        double halfWidth = Math.min(179.999999, width / 2.0 / world * 360.0);
        double halfHeight = height / 2.0 / world * 2 * Math.PI;
        double centreY = mercatorY(camera.target.latitude);
        double south = latitude(centreY - halfHeight);
        double north = latitude(centreY + halfHeight);
        double west = camera.target.longitude - halfWidth;
        double east = camera.target.longitude + halfWidth;
        LatLng nearLeft = new LatLng(south, west);
        LatLng farRight = new LatLng(north, east);
        return new VisibleRegion(nearLeft, new LatLng(south, east), new LatLng(north, west), farRight,
                new LatLngBounds(nearLeft, farRight));
    }
}
