// Stand-in for Google Play services Maps (play-services-maps): SupportMapFragment, on the support library's Fragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Each view the fragment makes has its own GoogleMap, as the real one has. */
public class SupportMapFragment extends Fragment {
    private final MapHolder holder = new MapHolder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface surface = new MapSurface(inflater.getContext());
        holder.attach(surface);
        return surface;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        holder.detach();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        holder.getMapAsync(callback);
    }
}
