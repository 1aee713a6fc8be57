// Stand-in for Google Play services Maps (play-services-maps): Marker, a marker kept on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    /** What the map that owns a marker does for it (the map's side of the real marker delegate). */
    public interface Host {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final String id;
    private final Host host;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private Object tag;

    public Marker(String id, MarkerOptions options, Host host) {
        this.id = id;
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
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

    /** Stand-in accessor: the icon the marker was added with. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + " " + position + " " + title + "}";
    }
}
