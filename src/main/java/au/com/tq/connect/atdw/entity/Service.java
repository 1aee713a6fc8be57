/*
 * One service offered under a product: id, name, description, a sequence string, text and flag
 * strings for pets, children, disabled access, international readiness and pickup, and lists of
 * route positions, multimedia, waypoints and attributes.
 */
package au.com.tq.connect.atdw.entity;

import java.util.List;

/**
 * ATDW Service details
 * 
 * @see au.com.tq.connect.atdw.entity.ProductDetail
 */
public final class Service {

    /**
     * Held as a String, unlike Multimedia's Integer, so sorting on it directly compares text and
     * puts "10" before "9".
     */
    public final String sequenceNumber = null;
    public final String serviceId = null;
    public final String serviceName = null;
    public final String serviceDescription = null;
    public final String petsAllowedText = null;
    public final String childrenCateredForText = null;
    /**
     * Flags are strings, not booleans; no value is checked or converted here.
     */
    public final String disabledAccessFlag = null;
    public final String petsAllowedFlag = null;
    public final String childrenCateredForFlag = null;
    public final String internationalReadyFlag = null;
    public final String pickupAvailableFlag = null;

    public final List<Position> journeyRoute = null;
    public final List<Multimedia> serviceMultimedia = null;
    public final List<Waypoint> serviceWaypoint = null;
    public final List<Attribute> serviceAttribute = null;

}
