/*
 * Immutable latitude and longitude pair in Double values; either coordinate may be null.
 */
package au.com.tq.connect.atdw.entity;

public final class Position {

    public final Double longitude;

    public final Double latitude;

    /**
     * Leaves both coordinates null.
     */
    public Position() {
        
        this.longitude = null;
        this.latitude = null;
    }

    /**
     * Arguments run latitude first, then longitude, the reverse of the field declaration order.
     */
    public Position(final Double latitude, final Double longitude) {

        this.latitude = latitude;
        this.longitude = longitude;
    }
}
