package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.common.leakcanary.RefWatch;

import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Map fragment that holds camera position, zoom bounds, markers, polylines and the click listener
 * until the GoogleMap is ready. Once the map is set, the setters apply their values straight away;
 * before that, onMapReady applies whatever is held. A camera position and zoom bounds never
 * coexist, because setting one clears the other.
 */
public class ProductPositionMapFragment extends SupportMapFragment {

    //Mappings to the Bundle args to be used to create new instance.
    private static final String BUNDLE_LABEL_POSITION = "position";
    private static final String BUNDLE_LABEL_MARKERS = "markers";
    private static final String BUNDLE_LABEL_ZOOM_TO_BOUNDS = "zoomToBounds";
    private static final String BUNDLE_LABEL_POLYLINES = "polylines";

    // When the mapfragment is declared using a custom newInstanceFunction, mark it as already unlocked so that the
    //  map is interactive immediately, otherwise the map is created locked.
    private static final String BUNDLE_LABEL_UNLOCK = "unlock";

    @InjectView(R.id.loadable_content_layout)
    protected LoadableContentLayout loadableContentLayout;

    private CameraPosition position;
    private List<MarkerOptions> options;
    private GoogleMap.OnMapClickListener clickListener;
    private List<PolylineOptions> polylines;
    private LatLngBounds zoomToBounds;
    private int padding;

    private GoogleMap map;

    /**
     *
     * @return new instance without any preset pin or position data
     */
    public static ProductPositionMapFragment newInstance() {
        return new ProductPositionMapFragment();
    }

    /**
     *
     * @param pos position to position the camera on
     * @param markers list of preset markers to add to initial map
     * @return new instance of this map fragment constructed with initial data to display
     */
    public static ProductPositionMapFragment newInstancePreset(LatLng pos, ArrayList<MarkerOptions> markers) {
        ProductPositionMapFragment fragment = newInstance();
        Bundle data = new Bundle();
        data.putParcelable(BUNDLE_LABEL_POSITION, pos);
        data.putParcelableArrayList(BUNDLE_LABEL_MARKERS, markers);
        // Preset instances are unlocked, so gestures, map controls and marker info windows are
        // active from the start.
        data.putBoolean(BUNDLE_LABEL_UNLOCK, true);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Create new map fragment with lines drawn.
     * @param zoomToBounds the bounds to zoom to
     * @param polylines list of polylines to draw
     * @return ProductPositionMapFragment with preset data
     */
    public static ProductPositionMapFragment newInstancePreset(LatLngBounds zoomToBounds, ArrayList<PolylineOptions> polylines) {
        ProductPositionMapFragment fragment = newInstance();
        Bundle data = new Bundle();
        data.putParcelable(BUNDLE_LABEL_ZOOM_TO_BOUNDS, zoomToBounds);
        data.putParcelableArrayList(BUNDLE_LABEL_POLYLINES, polylines);
        data.putBoolean(BUNDLE_LABEL_UNLOCK, true);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Method to remove marker and clear map data but keep map instance.
     */
    public void clear() {
        //  Clear placeholders
        position = null;
        options = null;
        clickListener = null;
        polylines = null;
        zoomToBounds = null;
        // Zero matches the padding used by the single-argument setZoomToBounds.
        padding = 0;

        //  Clear map elements now: a clear left to a later map callback would also remove what the
        //  caller sets right after this call. Without a map nothing is drawn yet.
        if (map != null) {
            // This removes the drawn markers and polylines but leaves the camera where it is.
            map.clear();
            map.setOnMapClickListener(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  If there was arguments passed in with this fragment then it'll be saved in the bundle.
        Bundle data = getArguments();

        if (data != null) {

            // If their is a {@link BUNDLE_LABEL_POSITION} bundle then it must be specifying a position
            //  on the map the camera will zoom to. If so, it will also zoom closer to the position than default.
            if (data.containsKey(BUNDLE_LABEL_POSITION)) {
                LatLng update = data.getParcelable(BUNDLE_LABEL_POSITION);
                setCameraPosition(new CameraPosition.Builder().target(update).zoom(UiConstants.PRODUCT_DETAIL_MAP_ZOOM).build());
            }

            // Adds any supplied marker options to the map
            if (data.containsKey(BUNDLE_LABEL_MARKERS)) {
                ArrayList<MarkerOptions> update = data.getParcelableArrayList(BUNDLE_LABEL_MARKERS);
                setMarkerOptions(update);
            }

            // If this bundle is supplied then the camera will zoom to fit the given bounds.
            if (data.containsKey(BUNDLE_LABEL_ZOOM_TO_BOUNDS)){
                // Bounds are read after the position, and setting bounds clears the position, so
                // if both arguments are given the bounds win. Bounds from arguments get 100 px
                // padding.
                LatLngBounds bounds = data.getParcelable(BUNDLE_LABEL_ZOOM_TO_BOUNDS);
                setZoomToBounds(bounds, 100);
            }

            // If this bundle is supplied, then polylines will be drawn.
            if (data.containsKey(BUNDLE_LABEL_POLYLINES)) {
                ArrayList<PolylineOptions> update = data.getParcelableArrayList(BUNDLE_LABEL_POLYLINES);
                setPolylines(update);
            }



        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // With the map reference dropped, the setters go back to holding values instead of drawing
        // on a map whose view is gone.
        map = null;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(false);
    }

    @Override public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap googleMap) {
                // Once the map is stored here, the setters apply their values immediately rather
                // than waiting.
                map = googleMap;

                UiSettings settings = map.getUiSettings();
                boolean unlock = false;
                if (getArguments() != null) {
                    // Unlocked maps are fully interactive
                    unlock = getArguments().getBoolean(BUNDLE_LABEL_UNLOCK, false);
                }

                // A locked map, which includes any instance from the plain newInstance(), has
                // every gesture and control turned off.
                settings.setAllGesturesEnabled(unlock);
                settings.setCompassEnabled(unlock);
                settings.setIndoorLevelPickerEnabled(unlock);
                settings.setZoomControlsEnabled(unlock);
                settings.setMyLocationButtonEnabled(unlock);

                //  If map is locked, marker taps are forwarded as map clicks.
                if (!unlock) {
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {

                            if (clickListener != null) {
                                clickListener.onMapClick(marker.getPosition());
                            }

                            // Returning true consumes the tap, so the default marker behaviour,
                            // such as the info window and camera centring, does not occur.
                            return true;
                        }
                    });
                } else {
                    // A single inflated view is reused for every marker's info window, and
                    // getInfoContents overwrites its text on each call.
                    final TextView infoView = (TextView) getLayoutInflater(null).inflate(R.layout.view_simple_text_marker, null);

                    // unlocked maps show the marker title in an info window
                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Null keeps the default window frame, so only the contents come from
                            // getInfoContents.
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            infoView.setText(marker.getTitle());
                            return infoView;
                        }
                    });
                }

                // Renders any polylines we want to draw
                if (polylines != null) {
                    // Lines are drawn before markers. Only one of bounds or position can be held,
                    // so at most one of the two camera moves below runs.
                    applyPolylines();
                }


                //  Render any pins specified in the arguments.
                if (options != null) {
                    applyMarkerOptions();
                }

                //  If zoom to bounds was applied before the map was initialised, apply it now.
                if (zoomToBounds != null) {
                    applyZoomToBounds();
                }

                //  If camera position present, then move the camera to it now.
                if (position != null) {
                    applyCameraPosition();
                }

                //  Listens for event callback for when there is a user click on the map, not specfically pins.
                if (clickListener != null) {
                    map.setOnMapClickListener(clickListener);
                }
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The fragment should be unreachable after onDestroy, so the leak watcher is told to check
        // it.
        RefWatch.getInstance().watch(this);
    }

    /**
     * method used to draw lines as identified in supplied polyline options
     * @param polylines list of polyline options. these should represent the individual route sections
     */
    public void setPolylines(List<PolylineOptions> polylines) {
        // When the map is live, the new lines are added on top of any already drawn; only clear()
        // removes drawn lines.
        this.polylines = polylines;

        if (map != null) {
            applyPolylines();
        }
    }

    /**
     * responsible for looping through supplied polyline options and drawing them on map.
     */
    private void applyPolylines() {
        //  If map data supplied, render the polylines
        if (polylines != null && polylines.size() != 0) {
            for (int i = 0; i < polylines.size(); i++) {
                PolylineOptions po = polylines.get(i);
                map.addPolyline(po);
            }
        }
    }

    /**
     * Sets the markers to display on the map.
     * @param updateList list of map points to display
     */
    public void setMarkerOptions(List<MarkerOptions> updateList) {
        // When the map is live, these markers are added on top of existing ones; earlier markers
        // stay until clear().
        this.options = updateList;

        if (map != null) {
            applyMarkerOptions();
        }
    }

    public void setOnMapClickListener(GoogleMap.OnMapClickListener clickListener) {
        // This replaces any earlier listener. Passing null also goes through to the map.
        this.clickListener = clickListener;

        if (map != null) {
            map.setOnMapClickListener(clickListener);
        }
    }

    private void applyMarkerOptions() {
        //  If map data supplied, render the pins
        if (options != null && options.size() != 0) {
            for (int i = 0; i < options.size(); i ++) {
                MarkerOptions mo = options.get(i);
                map.addMarker(mo);
            }
        }
    }

    public void setZoomToBounds(LatLngBounds update) {
        // Fits the bounds with no padding.
        setZoomToBounds(update, 0);
    }

    public void setZoomToBounds(LatLngBounds update, int padding) {

        //  setZoomToBounds and setCameraPosition cannot be applied simultaneously,
        //  so toss away any old values
        if (position != null)  {
            position = null;
        }

        this.zoomToBounds = update;
        this.padding = padding;

        if (map != null) {
            applyZoomToBounds();
        }
    }

    private void applyZoomToBounds() {
        // newLatLngBounds needs a map that has been laid out, which is why the camera move is
        // deferred below while the visible region is still all zero.
        final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(zoomToBounds, padding);

        // check that current camera position is invalid (default)
        final LatLngBounds visibleRegion = map.getProjection().getVisibleRegion().latLngBounds;

        //  If the map has no visible region yet, defer moving the camera until it changes.
        if (visibleRegion.northeast.latitude == 0.0 && visibleRegion.northeast.longitude == 0.0
                && visibleRegion.southwest.latitude == 0.0 && visibleRegion.southwest.longitude == 0.0) {

            // set callback handler to move camera once a viewport area is known
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                // One-shot listener: the first camera change applies the bounds and then
                // unregisters itself, so later pans are not overridden. It replaces any other
                // camera-change listener on the map.
                @Override public void onCameraChange(CameraPosition position) {
                    // The map becomes null after onDestroyView, and in that case the deferred move
                    // is skipped.
                    if (map != null) {
                        map.moveCamera(update);
                        map.setOnCameraChangeListener(null);
                    }
                }
            });
        } else {
            map.moveCamera(update);
        }
    }

    /**
     * Move our map camera to our target position
     */
    public void setCameraPosition(CameraPosition update) {

        //  setZoomToBounds and setCameraPosition cannot be applied simultaneously,
        //  so toss away any old values
        if (zoomToBounds != null)  {
            zoomToBounds = null;
        }

        position = update;

        if (map != null) {
            applyCameraPosition();
        }
    }

    private void applyCameraPosition() {
        final CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
        map.moveCamera(update);
    }

}
