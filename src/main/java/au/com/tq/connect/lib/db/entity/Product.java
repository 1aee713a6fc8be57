/*
 * Entity for a listed product, holding a category code, a location, a star rating and a date
 * range. Builder copies an existing Product, lets callers change some of its fields, and build()
 * returns a new Product while the source stays as it was. The category codes are constants, and
 * ALL_SEARCHABLE_CATEGORIES gathers the searchable subset.
 */
package au.com.tq.connect.lib.db.entity;

import au.com.tq.connect.common.android.util.Lists;

import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;

public class Product {

    public static final String CAT_ACCOMMODATION = "ACCOMM";
    public static final String CAT_DESTINATION_INFO = "DESTINFO";
    public static final String CAT_RESTAURANT = "RESTAURANT";
    public static final String CAT_ATTRACTION = "ATTRACTION";
    public static final String CAT_EVENT = "EVENT";
    public static final String CAT_TOUR = "TOUR";
    public static final String CAT_HIRE = "HIRE";
    public static final String CAT_VISITOR_INFO_CENTRE = "VICINFO";
    public static final String CAT_JOURNEY = "JOURNEY";

    /**
     * These two codes are defined here but left out of ALL_SEARCHABLE_CATEGORIES.
     */
    public static final String CAT_AIRPORT = "AIRPRTINFO";
    public static final String CAT_CRUISE_TERMINAL = "CRUISETERM";

    /**
     * The list is wrapped in Collections.unmodifiableList, so add or remove on it throws
     * UnsupportedOperationException. It holds nine codes: every CAT_ constant except CAT_AIRPORT
     * and CAT_CRUISE_TERMINAL.
     */
    public static final List<String> ALL_SEARCHABLE_CATEGORIES = Collections.unmodifiableList(
            Lists.from(CAT_ACCOMMODATION,
                    CAT_DESTINATION_INFO,
                    CAT_RESTAURANT,
                    CAT_ATTRACTION,
                    CAT_EVENT,
                    CAT_TOUR,
                    CAT_HIRE,
                    CAT_VISITOR_INFO_CENTRE,
                    CAT_JOURNEY));

    public Long _id;
    public String atdwId;
    public String description;
    public String name;
    public String category;
    public Double latitude;
    public Double longitude;
    public Double starRating;
    public LocalDate startDate;
    public LocalDate endDate;

    public String pixelUrl;

    /**
     * Starts a Builder from this product's current values. Edits made through the builder never
     * change this object; build() returns a separate Product.
     */
    public Builder builder() {
        return new Builder(this);
    }

    /**
     * The builder keeps its own copy of every Product field. _id, atdwId and pixelUrl have no
     * setters, so they can come only from the source product and are kept through every edit.
     */
    public static final class Builder {

        private Long _id;
        private String atdwId;
        private String description;
        private String name;
        private String category;
        private Double longitude;
        private Double latitude;
        private Double starRating;
        private LocalDate startDate;
        private LocalDate endDate;
        private String pixelUrl;

        /**
         * The fields are copied one reference at a time. All of them are Strings, boxed numbers or
         * Joda-Time LocalDate values, which are immutable, so the builder and the source share no
         * mutable state.
         */
        public Builder(Product from) {
            this._id = from._id;
            this.atdwId = from.atdwId;
            this.description = from.description;
            this.name = from.name;
            this.category = from.category;
            this.longitude = from.longitude;
            this.latitude = from.latitude;
            this.starRating = from.starRating;
            this.startDate = from.startDate;
            this.endDate = from.endDate;
            this.pixelUrl = from.pixelUrl;
        }

        public Builder setStarRating(Double starRating) {
            this.starRating = starRating;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setLongitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setLatitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setStartDate(LocalDate startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setEndDate(LocalDate endDate) {
            this.endDate = endDate;
            return this;
        }

        /**
         * Each call returns a new Product, so one builder can produce several independent copies.
         * For example, builder().setName("B").build() still carries the source's _id, atdwId and
         * pixelUrl.
         */
        public Product build() {
            Product p = new Product();
            p._id = this._id;
            p.atdwId = this.atdwId;
            p.description = this.description;
            p.name = this.name;
            p.category = this.category;
            p.latitude = this.latitude;
            p.longitude = this.longitude;
            p.starRating = this.starRating;
            p.startDate = this.startDate;
            p.endDate = this.endDate;
            p.pixelUrl = this.pixelUrl;
            return p;
        }
    }
}
