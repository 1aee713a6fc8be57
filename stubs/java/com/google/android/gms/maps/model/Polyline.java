// Stand-in for Google Play services Maps (play-services-maps): Polyline, a line kept on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final String id;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    /**
     * Values are fixed here; the real Polyline also has setters and remove().
     */
    public Polyline(String id, PolylineOptions options) {
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
