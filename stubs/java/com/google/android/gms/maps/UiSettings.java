// Stand-in for Google Play services Maps (play-services-maps): UiSettings, kept as state.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean scrollGestures = true;
    private boolean zoomGestures = true;
    private boolean compass = true;
    private boolean indoorLevelPicker = true;
    private boolean zoomControls = true;
    private boolean myLocationButton = true;

    UiSettings() {
    }

    /**
     * The real setAllGesturesEnabled also switches tilt and rotate gestures; this stub sets only
     * scroll and zoom.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        zoomGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public boolean isIndoorLevelPickerEnabled() {
        return indoorLevelPicker;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }
}
