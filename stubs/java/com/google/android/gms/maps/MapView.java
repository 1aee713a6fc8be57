// Stand-in for Google Play services Maps (play-services-maps): MapView, a FrameLayout holding the map's view.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final MapHolder holder = new MapHolder();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Makes the map; later calls keep the one there is. */
    public final void onCreate(Bundle savedInstanceState) {
        if (!holder.hasSurface()) {
            MapSurface surface = new MapSurface(getContext());
            addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            holder.attach(surface);
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        holder.getMapAsync(callback);
    }
}
