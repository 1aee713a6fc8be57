// Stand-in for Google Play services Maps (play-services-maps): CameraUpdate, a move the map applies to its camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
