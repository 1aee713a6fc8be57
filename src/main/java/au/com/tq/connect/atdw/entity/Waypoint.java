package au.com.tq.connect.atdw.entity;

/**
 * ATDW Waypoint details
 * 
 * @see au.com.tq.connect.atdw.entity.Service
 */
public final class Waypoint {

    /**
     * Id held as Long; AtdwIdTypeAdapter yields a Long from values like "12$x".
     */
    public final Long waypointId = null;
    
    public final String waypointName = null;
}
