/*
 * Loads the list of precincts from a raw JSON resource and finds one precinct by its ATDW id.
 * Nothing is cached here, so every subscription to all() and every readSingle call reads and
 * parses the whole resource again.
 */
package au.com.tq.connect.lib.accessor;

import android.content.Context;

import au.com.tq.connect.common.android.reactivex.Functions;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.common.gson.LatLngTypeAdapter;
import au.com.tq.connect.common.gson.autovalue.AutoParcelAdapterFactory;
import au.com.tq.connect.lib.entity.Precinct;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class PrecinctAccessor extends GsonResourceAccessor<List<Precinct>> {

    public PrecinctAccessor(@ApplicationContext Context context) {
        // The Gson instance gets AutoParcelAdapterFactory and a LatLng adapter, and the anonymous
        // TypeToken keeps the List<Precinct> element type at runtime for parsing.
        super(context, au.com.tq.connect.lib.R.raw.precincts, new GsonBuilder()
                .registerTypeAdapterFactory(new AutoParcelAdapterFactory())
                .registerTypeAdapter(LatLng.class, new LatLngTypeAdapter())
                .create(), new TypeToken<List<Precinct>>() {
        }.getType());
    }

    public Observable<List<Precinct>> all() {
        return asObservable();
    }

    /**
     * Blocks the calling thread until parsing ends, then returns the first precinct whose atdwId
     * equals the argument exactly (case-sensitive), or null when none matches; atdwId must not be
     * null.
     */
    public Precinct readSingle(final String atdwId) {
        return all().lift(Functions.<Precinct>flatten()).toBlocking().firstOrDefault(null, new Func1<Precinct, Boolean>() {

            @Override
            public Boolean call(Precinct precinct) {
                return atdwId.equals(precinct.atdwId());
            }
        });
    }
}
