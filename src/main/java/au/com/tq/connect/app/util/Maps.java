/*
 * Computes the LatLngBounds enclosing map points: from one polyline, from a list of polylines
 * whose points are pooled, or from raw points. getLatLngBounds seeds the south-west and north-east
 * corners from the first point. Each later point then widens them to the minimum and maximum
 * latitude and longitude.
 */
package au.com.tq.connect.app.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class Maps {
    private Maps() { }

    public static LatLngBounds getBounds(List<PolylineOptions> polylines) {
        List<LatLng> points = new ArrayList<>();
        for (PolylineOptions polyline : polylines) {
            points.addAll(polyline.getPoints());
        }
        return getLatLngBounds(points);
    }

    public static LatLngBounds getBounds(PolylineOptions polyline) {
        return getLatLngBounds(polyline.getPoints());
    }

    public static LatLngBounds getLatLngBounds(List<LatLng> points) {
        // An empty list leaves all four values at zero, so the bounds collapse to the single point
        // 0,0.
        double swLat = 0, swLng = 0;
        double neLat = 0, neLng = 0;

        boolean firstTime = true;
        for (LatLng point : points) {
            // Initial point
            if (firstTime) {
                // Initialise values
                swLat = neLat = point.latitude;
                swLng = neLng = point.longitude;
                firstTime = false;

            } else {
                // Southwest
                if (point.latitude < swLat) {
                    swLat = point.latitude;
                }
                if (point.longitude < swLng) {
                    swLng = point.longitude;
                }
                // North-east
                if (point.latitude > neLat) {
                    neLat = point.latitude;
                }
                if (point.longitude > neLng) {
                    neLng = point.longitude;
                }
            }
        }


        // For latitudes -27 and -28 and longitudes 153 and 152, the corners are -28,152 and
        // -27,153.
        return new LatLngBounds(new LatLng(swLat, swLng), new LatLng(neLat, neLng));
    }
}
