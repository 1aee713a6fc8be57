/*
 * Holds one product's summary as public mutable fields with no checks, so any field may be null.
 * Boxed Double and Boolean let a missing value stay null rather than become 0 or false, and
 * distance is kept as text rather than a number.
 */
package au.com.tq.connect.lib.db.entity.query;

import org.joda.time.LocalDate;

public class ProductSummary {
    
    public String atdwId;
    public String category;
    public String name;
    public String image;
    public Double latitude;
    public Double longitude;
    public Double starRating;
    public Boolean isBookmarked;
    public Boolean hasFreeWiFi;
    public Boolean hasPaidWiFi;
    public LocalDate startDate;
    public LocalDate endDate;
    public String distance;
    
    @Override
    public String toString() {
        // String fields, distance included, are wrapped in single quotes and numbers, flags and
        // dates are not, so a null name prints as 'null' and a null latitude as null.
        return "ProductSummary{" +
                "atdwId='" + atdwId + '\'' +
                ", category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", starRating=" + starRating +
                ", isBookmarked=" + isBookmarked +
                ", hasFreeWiFi=" + hasFreeWiFi +
                ", hasPaidWiFi=" + hasPaidWiFi +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", distance='" + distance + '\'' +
                '}';
    }
}
