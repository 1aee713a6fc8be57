// Stand-in for Google Play services Maps (play-services-maps): the map's view. It draws no map, only a plain fill.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;

final class MapSurface extends View {
    final GoogleMap map;

    MapSurface(Context context) {
        super(context);
        setBackgroundColor(0xffe8e4da);
        map = new GoogleMap(this);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The first layout is when the real map loads and reports its camera.
        if ((oldWidth == 0 || oldHeight == 0) && width > 0 && height > 0) {
            map.onLoaded();
        }
    }
}
