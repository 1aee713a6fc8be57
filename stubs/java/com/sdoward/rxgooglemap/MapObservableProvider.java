// Stand-in for rxgooglemap: MapObservableProvider, the map of a SupportMapFragment as an Observable.
package com.sdoward.rxgooglemap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/** Asks the fragment for its map at once; subscribers get it when it is ready (late ones too). */
public class MapObservableProvider {
    private final BehaviorSubject<GoogleMap> mapReady = BehaviorSubject.create();

    public MapObservableProvider(SupportMapFragment mapFragment) {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapReady.onNext(googleMap);
            }
        });
    }

    public Observable<GoogleMap> getMapReadyObservable() {
        return mapReady.asObservable();
    }
}
