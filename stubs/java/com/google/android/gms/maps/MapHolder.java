// Stand-in for Google Play services Maps (play-services-maps): hands the map of a fragment's or MapView's surface to getMapAsync callers.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Callbacks run on the main looper once the surface exists; those asked for earlier wait for it. */
final class MapHolder {
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private MapSurface surface;

    boolean hasSurface() {
        return surface != null;
    }

    void attach(MapSurface surface) {
        this.surface = surface;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : callbacks) {
            getMapAsync(callback);
        }
    }

    void detach() {
        surface = null;
    }

    void getMapAsync(final OnMapReadyCallback callback) {
        if (surface == null) {
            waiting.add(callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (surface == null) {
                    waiting.add(callback);
                } else {
                    callback.onMapReady(surface.map);
                }
            }
        });
    }
}
