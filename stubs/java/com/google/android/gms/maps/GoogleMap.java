// Stand-in for Google Play services Maps (play-services-maps): GoogleMap, keeping markers, polylines, camera and listeners (nothing is drawn).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera changes are reported on the main looper after each move and when the map view is first laid
 * out. The perform* methods are this stand-in's own: they play the user's taps, which the real map
 * takes from its renderer.
 */
public final class GoogleMap {
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Marker.Host markerHost = new MarkerHost();
    private int nextId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), Projection.MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private View infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options, markerHost);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextId++, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline; the camera stays. */
    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindow = null;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Without a laid-out view the display's size stands in for the map's. */
    public void moveCamera(CameraUpdate update) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        boolean laidOut = view.getWidth() > 0 && view.getHeight() > 0;
        camera = update.move.apply(camera, laidOut ? view.getWidth() : metrics.widthPixels,
                laidOut ? view.getHeight() : metrics.heightPixels, metrics.density);
        reportCamera();
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Stand-in accessor: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in accessor: the polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Stand-in accessor: the view the info window adapter gave for the marker whose window is shown. */
    public View getInfoWindowView() {
        return infoWindow;
    }

    /** A tap on the map: closes an open info window, then tells the map click listener. */
    public void performMapClick(LatLng point) {
        markerHost.hideInfoWindow(infoWindowMarker);
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** A tap on a marker: unless the listener consumes it, the marker's info window opens and the camera centres on it. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
            reportCamera();
        }
    }

    /** A tap on the open info window. */
    public void performInfoWindowClick() {
        if (infoWindowMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    void onLoaded() {
        reportCamera();
    }

    private void reportCamera() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
            }
        });
    }

    private final class MarkerHost implements Marker.Host {
        @Override
        public void remove(Marker marker) {
            markers.remove(marker);
            hideInfoWindow(marker);
        }

        /** The adapter's window, else its contents; without either the default window shows title and snippet. */
        @Override
        public void showInfoWindow(Marker marker) {
            if (!markers.contains(marker)) {
                return;
            }
            View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
            if (window == null && infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
            infoWindowMarker = marker;
            infoWindow = window;
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker != null && marker == infoWindowMarker) {
                infoWindowMarker = null;
                infoWindow = null;
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoWindowMarker;
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
