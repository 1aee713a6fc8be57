/*
 * Defines a region as a set of abstract accessors: names, sort order, map center and boundary,
 * description texts, social identifiers and two groups of featured product ids. GeofenceManager
 * reads only atdwRegionName, matching it against each RegionGeofence.
 */
package au.com.tq.connect.lib.entity;

import android.os.Parcelable;

import au.com.tq.connect.common.gson.autovalue.AutoGson;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

@AutoGson
public abstract class Region implements Parcelable {

    /**
     * Compared by exact string equality with RegionGeofence.atdwRegion when region geofences are
     * built, so both values must match character for character.
     */
    public abstract String atdwRegionName();

    public abstract String teqRegionId();

    public abstract String displayName();

    public abstract Integer sortIndex();

    public abstract LatLng centerCoordinates();

    public abstract ArrayList<LatLng> regionBoundary();

    public abstract String exploreDescriptionStart();

    public abstract String exploreDescriptionEnd();

    public abstract String myTripDescription();

    public abstract String indexingLink();

    public abstract String twitterAccount();

    public abstract String hashtag();

    public abstract String blogTag();

    public abstract Long instagramId();

    public abstract String youTubePlaylistId();

    public abstract ArrayList<String> featuredAtdwProductIdsGroup1();

    public abstract ArrayList<String> featuredAtdwProductIdsGroup2();

}
