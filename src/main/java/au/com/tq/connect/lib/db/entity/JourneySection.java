/*
 * Data holder for one journey section: its route as a list of LatLng points, a sequenceNumber,
 * strings for duration and distance, and attribute codes with descriptions.
 */
package au.com.tq.connect.lib.db.entity;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class JourneySection {
    public Long _id;
    public String atdwId;
    public String serviceId;
    public String name;
    public String description;
    public List<LatLng> journeyRoute;
    public Integer sequenceNumber;
    public String duration;
    public String distance;
    public List<String> routeTypeAttributes;
    public String routeTypeDescription;
    public List<String> tripTypeClassifications;
    public String tripTypeDescription;
    public List<String> suggestedStopNames;
}
