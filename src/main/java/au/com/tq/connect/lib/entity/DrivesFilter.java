/*
 * Describes a journey filter by region name, distance option, trip type and route type, and can be
 * passed as a Parcelable. Instances are made only through Builder: a caller either starts from
 * defaults or copies an existing filter with builder(), changes fields with the chained setters,
 * then calls build(). In each constant group, 0 means no restriction. EMPTY is simply a default
 * Builder built once, so it has a null region name and 0 for the three numeric fields.
 */
package au.com.tq.connect.lib.entity;

import android.os.Parcelable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A class representing filters for selecting prepared journeys by contents and specification. An empty filter should not reject any journey.
 */
public abstract class DrivesFilter implements Parcelable {

    //region Constants

    public static final int TRIP_TYPE_ALL = 0;
    /**
     * Non-zero trip types select one kind of journey; TRIP_TYPE_ALL, the 0 above, leaves trip type
     * unrestricted.
     */
    public static final int TRIP_TYPE_ITINERARY = 1;
    public static final int TRIP_TYPE_DAYTRIP = 2;

    /**
     * The distance and route constants follow the same pattern: 0 is the builder default and
     * matches every journey.
     */
    public static final int DISTANCE_ALL = 0;
    public static final int DISTANCE_SHORT = 1;
    public static final int DISTANCE_MEDIUM = 2;
    public static final int DISTANCE_LONG = 3;

    public static final int ROUTE_TYPE_ALL = 0;
    public static final int ROUTE_TYPE_ONE_WAY = 1;
    public static final int ROUTE_TYPE_CIRCUIT = 2;
    public static final int ROUTE_TYPE_RETURN = 3;

    //endregion

    public static final DrivesFilter EMPTY = new Builder().build();

    // ===========================================================
    // Abstract getters
    // ===========================================================

    public abstract String atdwRegionName();
    
    public abstract Integer distanceOption();

    public abstract int tripType();

    public abstract int routeType();

    // ===========================================================
    // Public helper functions
    // ===========================================================

    /**
     * Convenience method to create a builder from this filter.
     * @return a new builder containing the same data as this filter
     */
    public Builder builder(){
        // Returns a new Builder seeded with this filter's four values, so changes made on it never
        // affect this filter.
        return new Builder(this);
    }

    // ===========================================================
    // Builder
    // ===========================================================

    public static final class Builder {
        
        /**
         * These defaults are exactly what EMPTY is built from.
         */
        private String atdwRegionName = null;
        private int distanceOption = DISTANCE_ALL;
        private int tripType = TRIP_TYPE_ALL;
        private int routeType = ROUTE_TYPE_ALL;

        // ===========================================================
        // Constructors
        // ===========================================================

        public Builder() {
        }

        /**
         * Copies through the accessors. distanceOption() returns an Integer that is unboxed into
         * an int here, so a null value would throw a NullPointerException.
         */
        public Builder(DrivesFilter from) {
            atdwRegionName = from.atdwRegionName();
            distanceOption = from.distanceOption();
            tripType = from.tripType();
            routeType = from.routeType();
        }

        // ===========================================================
        // Public methods: Fluent setters
        // ===========================================================

        public Builder setAtdwRegionName(String atdwRegionName) {
            this.atdwRegionName = atdwRegionName;
            return this;
        }

        public Builder setTripType(@TripType int tripType) {
            this.tripType = tripType;
            return this;
        }

        /**
         * Takes an Integer but stores an int, so passing null throws a NullPointerException on
         * unboxing.
         */
        public Builder setDistanceOption(@DistanceOption Integer option) {
            this.distanceOption = option;
            return this;
        }

        /**
         * Like the other setters, this accepts any int without checking it against the ROUTE_TYPE
         * constants.
         */
        public Builder setRouteType(int routeType) {
            this.routeType = routeType;
            return this;
        }

        // ===========================================================
        // Build
        // ===========================================================

        public DrivesFilter build() {
            // The arguments are positional, with tripType before distanceOption, so the order must
            // match the constructor's parameter order. Both are ints, and swapping them would
            // still compile.
            return new AutoParcel_DrivesFilter(atdwRegionName, tripType, distanceOption, routeType);
        }

        // ===========================================================
        // Annotations
        // ===========================================================
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(value = ElementType.PARAMETER)
        public @interface DistanceOption {
        }
        
        /**
         * Like DistanceOption above, this is dropped after compilation and only marks intent on
         * setter parameters; nothing checks values against it at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @Target(value = ElementType.PARAMETER)
        public @interface TripType {
        }

    }

}
