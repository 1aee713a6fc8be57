/*
 * Loads regions from a raw JSON resource and serves them three ways: as a stream of single
 * regions, as a list sorted by sort index, and as that sorted list without regions that have an
 * empty ATDW region name. Each view is cached, so it reads and parses the resource on its first
 * subscription and replays the result to later subscribers. The lookup methods search the cached
 * single-region stream, either as an Observable or by blocking the caller.
 */
package au.com.tq.connect.lib.accessor;

import android.content.Context;

import au.com.tq.connect.common.android.reactivex.Functions;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.common.gson.LatLngTypeAdapter;
import au.com.tq.connect.common.gson.autovalue.AutoParcelAdapterFactory;
import au.com.tq.connect.lib.entity.Region;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public final class RegionAccessor extends GsonResourceAccessor<List<Region>> {

    private final Observable<Region> cachedRegionsObservable;

    private final Observable<List<Region>> cachedSortedRegionsList;

    private final Observable<List<Region>> cachedSortedRegionsListNoQld;

    public RegionAccessor(@ApplicationContext Context context) {
        super(context, au.com.tq.connect.lib.R.raw.regions, new GsonBuilder()
                .registerTypeAdapterFactory(new AutoParcelAdapterFactory())
                .registerTypeAdapter(LatLng.class, new LatLngTypeAdapter())
                .create(), new TypeToken<List<Region>>() {
        }.getType());

        // flattenedRegions itself is not cached, and each of the three chains built from it
        // subscribes on its own, so the resource can be read up to three times, once per view.
        final Observable<Region> flattenedRegions = asObservable().lift(Functions.<Region>flatten());
        cachedRegionsObservable = flattenedRegions.cache();

        // Orders regions ascending by sortIndex; for example, regions with indexes 3, 1, 2 come
        // out as 1, 2, 3.
        final Func2<Region, Region, Integer> sort = new Func2<Region, Region, Integer>() {

            @Override
            public Integer call(Region lhs, Region rhs) {
                return lhs.sortIndex().compareTo(rhs.sortIndex());
            }
        };

        cachedSortedRegionsList = flattenedRegions.toSortedList(sort).cache();
        // Regions without an ATDW region name are left out
        cachedSortedRegionsListNoQld = flattenedRegions.filter(new Func1<Region, Boolean>() {

            @Override
            public Boolean call(Region r) {
                return ! r.atdwRegionName().equals("");
            }
        }).toSortedList(sort).cache();
    }

    /**
     * Does not block: the returned Observable emits the first region whose ATDW region name
     * matches ignoring case, or null if none matches, and then completes.
     */
    public Observable<Region> readByAtdwRegionName(final String query) {
        return each().firstOrDefault(null, new Func1<Region, Boolean>() {

            @Override
            public Boolean call(Region region) {
                return query.equalsIgnoreCase(region.atdwRegionName());
            }
        });
    }

    public Observable<Region> readByUrlRegion(final String query) {
        return each().firstOrDefault(null, new Func1<Region, Boolean>() {

            @Override
            public Boolean call(Region region) {
                return query.equalsIgnoreCase(region.indexingLink());
            }
        });
    }

    public Region readSingleByAtdwRegionName(final String query) {
        return each().toBlocking().firstOrDefault(null, new Func1<Region, Boolean>() {

            @Override
            public Boolean call(Region region) {
                return query.equalsIgnoreCase(region.atdwRegionName());
            }
        });
    }

    public Region readSingleByUrlRegion(final String query) {
        return each().toBlocking().firstOrDefault(null, new Func1<Region, Boolean>() {

            @Override
            public Boolean call(Region region) {
                return query.equalsIgnoreCase(region.indexingLink());
            }
        });
    }

    /**
     * Unlike the query-based lookups, equalsIgnoreCase is called on the region's field, so a null
     * id matches nothing and the result is null.
     */
    public Region readSingleByTeqRegionId(final String id) {
        return each().toBlocking().firstOrDefault(null, new Func1<Region, Boolean>() {

            @Override
            public Boolean call(Region region) {
                return region.teqRegionId().equalsIgnoreCase(id);
            }
        });
    }

    public Region readSingleByIndexingLinkId(final String id) {
        return each().toBlocking().firstOrDefault(null, new Func1<Region, Boolean>() {

            @Override
            public Boolean call(Region region) {
                return region.indexingLink().equalsIgnoreCase(id);
            }
        });
    }

    /**
     * Every subscriber receives the same cached List instance, so any change made to it is seen by
     * later subscribers.
     */
    public Observable<List<Region>> all() {
        return cachedSortedRegionsList;
    }

    public Observable<List<Region>> allNoQld() {
        return cachedSortedRegionsListNoQld;
    }

    public Observable<Region> each() {
        return cachedRegionsObservable;
    }
}
