/*
 * Loads region geofences from a raw JSON resource, caches the parsed list, and looks geofences up
 * by id or by ATDW region. all() and each() share one cached list, so the resource is read once,
 * on the first subscription, and every later lookup works on that same result.
 */
package au.com.tq.connect.lib.accessor;

import android.content.Context;

import au.com.tq.connect.common.android.reactivex.Functions;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.common.gson.LatLngTypeAdapter;
import au.com.tq.connect.common.gson.autovalue.AutoParcelAdapterFactory;
import au.com.tq.connect.lib.entity.RegionGeofence;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class RegionGeofenceAccessor extends GsonResourceAccessor<List<RegionGeofence>> {

    private final Observable<List<RegionGeofence>> cachedList;

    public RegionGeofenceAccessor(@ApplicationContext Context context) {
        super(context, au.com.tq.connect.lib.R.raw.geofences, new GsonBuilder()
                .registerTypeAdapterFactory(new AutoParcelAdapterFactory())
                .registerTypeAdapter(LatLng.class, new LatLngTypeAdapter())
                .create(), new TypeToken<List<RegionGeofence>>() {
        }.getType());

        // cache() waits for the first subscriber before reading, then replays the same list to
        // later subscribers; a read or parse failure is replayed in the same way.
        cachedList = asObservable().cache();
    }

    /**
     * Blocks until the list is available and returns the first geofence whose id equals the
     * argument exactly, or null; the argument must not be null.
     */
    public RegionGeofence readSingle(final String geofencedRegionId) {
        return each().toBlocking().firstOrDefault(null, new Func1<RegionGeofence, Boolean>() {

            @Override
            public Boolean call(RegionGeofence regionGeofence) {
                return geofencedRegionId.equals(regionGeofence.geofencedRegionId());
            }
        });
    }

    public RegionGeofence readByRegion(final String atdwRegion) {
        return each().toBlocking().firstOrDefault(null, new Func1<RegionGeofence, Boolean>() {

            @Override
            public Boolean call(RegionGeofence regionGeofence) {
                return atdwRegion.equals(regionGeofence.atdwRegion());
            }
        });
    }

    public Observable<List<RegionGeofence>> all() {
        return cachedList;
    }

    /**
     * Each call builds a new lifted Observable, but all of them draw from the one cached list.
     */
    public Observable<RegionGeofence> each() {
        return cachedList.lift(Functions.<RegionGeofence>flatten());
    }

}
