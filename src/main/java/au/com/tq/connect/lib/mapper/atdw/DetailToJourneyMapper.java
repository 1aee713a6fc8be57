/*
 * Builds a Journey and its JourneySection list from an ATDW product detail whose category is
 * JOURNEY, returning both as a Pair, or null for a null or non-journey product. Product-level
 * attributes give the journey's activities, its kilometre distance and a duration text, and each
 * service becomes one section with its route points, waypoint names, route types, distance and
 * duration. The Distance and Duration helpers gather unit attributes over a loop and then render
 * them, with getUnitDescription producing the singular or plural unit text. The journey is first
 * looked up through the JourneyAccessor, so a stored journey object is reused and its fields are
 * overwritten.
 */
package au.com.tq.connect.lib.mapper.atdw;

import android.text.TextUtils;
import android.util.Pair;

import au.com.tq.connect.atdw.entity.Attribute;
import au.com.tq.connect.atdw.entity.Position;
import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.atdw.entity.Service;
import au.com.tq.connect.common.android.util.Numbers;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.lib.db.accessor.JourneyAccessor;
import au.com.tq.connect.lib.db.entity.Journey;
import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.mapper.EntityMapper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates Journey from ProductDetail when the detail represents a journey.
 */
public final class DetailToJourneyMapper implements EntityMapper<ProductDetail, Pair<Journey, List<JourneySection>>> {
    private final JourneyAccessor journeyAccessor;

    public DetailToJourneyMapper(JourneyAccessor journeyAccessor){
        this.journeyAccessor = journeyAccessor;
    }

    @Override
    public Pair<Journey, List<JourneySection>> call(ProductDetail product) {
        if(product == null){
            return null;
        }

        if (!"JOURNEY".equals(product.productCategory)) {
            // don't handle non-journey products
            return null;
        }

        // Only when no journey is stored for this product id is a new one created and given that
        // id.
        Journey journey = journeyAccessor.findForProduct(product.productId);
        if(journey == null){
            journey = new Journey();
            journey.atdwId = product.productId;
        }

        Duration duration = new Duration();
        // The activity lists are replaced, not appended to, so mapping the same product again does
        // not repeat activities.
        journey.activityAttributes = new ArrayList<>();
        journey.activityAttributeStrings = new ArrayList<>();

        if(product.attributes != null){
            int attSz = product.attributes.size();

            for(int idx = 0; idx < attSz; idx++){
                Attribute attribute = product.attributes.get(idx);

                switch(attribute.attributeTypeId){
                    case "ACTIVITY":
                        journey.activityAttributes.add(attribute.attributeId);
                        journey.activityAttributeStrings.add(attribute.attributeIdDescription);
                        break;
                    // The continue moves on to the next attribute: only a KMS unit is used, and
                    // once journey.distance holds a value, from an earlier attribute or from the
                    // reused journey, later ones are ignored.
                    case "DIST UNIT":                                 // KMS: 15
                        if(!TextUtils.isEmpty(journey.distance) || !attribute.attributeId.equals("KMS")){
                            continue;
                        }

                        String distance = attribute.attributeText.trim();

                        // For "15.5" the fraction has 4 - 3 = 1 digit, so the target length is 3 -
                        // 1 + 4 = 6, and after the padding spaces become zeros the result is
                        // "15.500"; a value without a point, such as "15", is kept as is.
                        if(distance.contains(".")){
                            // pad the fraction to three digits with zeros
                            distance = Strings.padRight(distance,
                                    3 - (distance.length() - (distance.indexOf(".") + 1))
                                    + distance.length());
                            journey.distance = distance.replace(" ", "0");
                        }
                        else {
                            journey.distance = distance;
                        }
                        break;
                    // Every TIME UNIT attribute feeds the same Duration, and a later attribute of
                    // the same unit replaces the earlier value.
                    case "TIME UNIT":  //  DAY 1, HRS .25, MINS 15
                        duration.addAttribute(attribute);
                        break;
                    case "RATE UNIT":
                    default:
                        break;
                }
            }

            // The duration text is only set when the product has attributes; otherwise a reused
            // journey keeps its earlier duration.
            journey.duration = duration.getDescription();
        }

        List<JourneySection> sections = new ArrayList<>();

        // Sections follow the order of product.services, and each carries the product id plus its
        // own service id.
        for(int svcIdx = 0, svcSz = product.services.size(); svcIdx < svcSz; svcIdx++){
            JourneySection section = new JourneySection();
            Service service = product.services.get(svcIdx);

            section.atdwId = product.productId;
            section.serviceId = service.serviceId;
            // A missing name or description becomes an empty string, and a sequence number that
            // parses to null becomes 0.
            section.name = service.serviceName;     if(section.name == null){ section.name = ""; }
            section.description = service.serviceDescription; if(section.description == null){ section.description = ""; }
            section.sequenceNumber = Numbers.tryParseInt(service.sequenceNumber); if(section.sequenceNumber == null){ section.sequenceNumber = 0; }

            // Route positions become LatLng points in the same order.
            section.journeyRoute = new ArrayList<>(service.journeyRoute.size());

            for(int jrIdx = 0, jrSz = service.journeyRoute.size(); jrIdx < jrSz; jrIdx++){
                Position routePoint = service.journeyRoute.get(jrIdx);
                section.journeyRoute.add(new LatLng(routePoint.latitude, routePoint.longitude));
            }

            // A null waypoint list counts as empty, so the section gets an empty list of stop
            // names.
            int waypointCount = service.serviceWaypoint != null ? service.serviceWaypoint.size() : 0;

            section.suggestedStopNames = new ArrayList<>(waypointCount);

            for(int wpIdx = 0; wpIdx < waypointCount; wpIdx++){
                section.suggestedStopNames.add(service.serviceWaypoint.get(wpIdx).waypointName);
            }

            section.tripTypeClassifications = new ArrayList<>();
            section.routeTypeAttributes = new ArrayList<>();

            // Fresh Distance and Duration objects for each section keep one service's units from
            // carrying into the next.
            Distance distance = new Distance();
            Duration sectionDuration = new Duration();
            List<String> routeTypeDescs = new ArrayList<>();

            for(int attIdx = 0, attSz = service.serviceAttribute.size(); attIdx < attSz; attIdx++){
                Attribute attribute = service.serviceAttribute.get(attIdx);

                switch(attribute.attributeTypeId){
                    case "DIST UNIT":
                        distance.addAttribute(attribute);
                        break;
                    case "TIME UNIT":
                        sectionDuration.addAttribute(attribute);
                        break;
                    // Route type ids are stored on the section, while their descriptions are
                    // joined with ", " into routeTypeDescription.
                    case "RTYPE":
                        section.routeTypeAttributes.add(attribute.attributeId);
                        routeTypeDescs.add(attribute.attributeIdDescription);
                        break;
                    case "RATE UNIT":
                    default:
                        break;
                }
            }

            section.distance = distance.getValue();
            section.duration = sectionDuration.getDescription();
            section.routeTypeDescription = Strings.concat(", ", routeTypeDescs);

            sections.add(section);
        }

        // When the product has no services the pair still holds the journey, with an empty section
        // list.
        return new Pair(journey, sections);
    }

    /**
     * Shorthand that always allows pluralising.
     */
    private static String getUnitDescription(float unitValue, String unitDescription) {
        return getUnitDescription(unitValue, unitDescription, true);
    }

    /**
     * A value of exactly 1 drops a trailing "s", any other value gains one when pluralising is
     * allowed, and whole values print without decimals: 1 with "Hours" gives "1 hour", 2 with
     * "day" gives "2 days", 0.25 with "Hours" gives "0.25 hours".
     */
    private static String getUnitDescription(float unitValue, String unitDescription, boolean pluraliseDescription) {
        if (unitValue == 1 && unitDescription.endsWith("s")) {
            unitDescription = unitDescription.substring(0, unitDescription.length() - 1);
        } else if (unitValue != 1 && !unitDescription.endsWith("s") && pluraliseDescription) {
            unitDescription += "s";
        }

        return unitValue == (int)unitValue
                ? String.format("%d %s", (int)unitValue, unitDescription.toLowerCase())
                : String.format("%s %s", unitValue, unitDescription.toLowerCase());
    }

    /**
     * Collects a section's KMS and MTR values; a unit seen again overwrites the earlier value and
     * other ids are ignored.
     */
    private class Distance {
        public int kms, metres;

        private void addAttribute(Attribute attribute){
            switch(attribute.attributeId){
                case "KMS":
                    kms = Integer.parseInt(attribute.attributeText.trim());
                    break;
                case "MTR":
                    metres = Integer.parseInt(attribute.attributeText.trim());
                    break;
            }
        }

        /**
         * Metres become a three-digit fraction of the kilometres: 15 km and 250 m give "15.250",
         * 15 km and 5 m give "15.005", and with no metres just "15" is returned.
         */
        private String getValue(){
            return metres == 0
                    ? String.valueOf(kms)
                    : String.format("%d.%s", kms, String.format("%03d", metres));
        }
    }

    /**
     * Holds day, hour and minute values with their unit texts; days always use "days", while hours
     * and minutes take the attribute's description.
     */
    private class Duration {
        public int days, minutes;
        public float hours;
        public String dayDescription, hoursDescription, minutesDescription;

        private void addAttribute(Attribute attribute){
            switch(attribute.attributeId){ // DAY 1, HRS .25, MINS 15
                case "DAY":
                    days = Integer.parseInt(attribute.attributeText.trim());
                    dayDescription = "days";
                    break;
                case "HRS":
                    hours = Float.parseFloat(attribute.attributeText.trim());
                    hoursDescription = attribute.attributeIdDescription;
                    break;
                case "MINS":
                    minutes = Integer.parseInt(attribute.attributeText.trim());
                    minutesDescription = attribute.attributeIdDescription;
                    break;
            }
        }

        /**
         * Zero-valued units are passed as empty strings, so for 1 day and 0.25 hours the parts are
         * "1 day", "0.25 hours" and "" before being joined with spaces.
         */
        private String getDescription(){
            return Strings.concat(" ",
                    days != 0 ? getUnitDescription(days, dayDescription) : "",
                    hours != 0 ? getUnitDescription(hours, hoursDescription) : "",
                    minutes != 0 ? getUnitDescription(minutes, minutesDescription) : "");
        }
    }
}
