/*
 * Holds a region's two sync timestamps and a list of notification display statuses, one per
 * geofencedRegionId, kept inside a NotificationMetadata object. Builder copies a RegionMetadata,
 * updateDisplayStatus inserts or replaces a status by geofencedRegionId, and build() assembles a
 * new object whose notificationMetadata is never null.
 */
package au.com.tq.connect.lib.db.entity;

import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Predicate;
import au.com.tq.connect.common.cupboard.convert.GsonFieldConverter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class RegionMetadata {

    public Long _id;
    public String atdwRegionName;
    public Long productsLastUpdated;
    public Long journeyProductsLastUpdated;
    public RegionMetadata.NotificationMetadata notificationMetadata;

    public Builder builder() {
        return new Builder(this);
    }

    public static final class Builder {

        private Long _id;
        private String atdwRegionName;
        private Long productsLastUpdated;
        private Long journeyProductsLastUpdated;
        private List<DisplayStatus> notificationDisplayStatus;

        /**
         * A present notificationMetadata has its list copied with the ArrayList copy constructor,
         * so that list must not be null. A missing notificationMetadata starts the builder with an
         * empty list.
         */
        public Builder(RegionMetadata from) {
            this._id = from._id;
            this.atdwRegionName = from.atdwRegionName;
            this.productsLastUpdated = from.productsLastUpdated;
            this.journeyProductsLastUpdated = from.journeyProductsLastUpdated;
            if (from.notificationMetadata != null) {
                this.notificationDisplayStatus = new ArrayList<>(from.notificationMetadata.notificationDisplayStatusList);
            } else {
                this.notificationDisplayStatus = new ArrayList<>();
            }
        }

        public Builder setAtdwRegionName(String atdwRegionName) {
            this.atdwRegionName = atdwRegionName;
            return this;
        }

        /**
         * Entries already in the list are compared by calling equals on their geofencedRegionId,
         * so each must have a non-null id. When Lists.replaceFirst returns false, status is added
         * at the end of the list.
         */
        public Builder updateDisplayStatus(final DisplayStatus status) {
            boolean replaced = Lists.replaceFirst(notificationDisplayStatus, new Predicate<DisplayStatus>() {
                @Override
                public Boolean call(DisplayStatus displayStatus) {
                    return displayStatus.geofencedRegionId.equals(status.geofencedRegionId);
                }
            }, status);

            if (!replaced) {
                notificationDisplayStatus.add(status);
            }
            return this;
        }

        /**
         * The sync timestamps carry over unchanged, so saving the result keeps the region's sync
         * state.
         */
        public RegionMetadata build() {
            RegionMetadata m = new RegionMetadata();
            m._id = this._id;
            m.atdwRegionName = this.atdwRegionName;
            m.productsLastUpdated = this.productsLastUpdated;
            m.journeyProductsLastUpdated = this.journeyProductsLastUpdated;
            m.notificationMetadata = new NotificationMetadata();
            // The builder's list goes into the result without being copied, so any
            // updateDisplayStatus call made after build() also changes that result's list.
            m.notificationMetadata.notificationDisplayStatusList = this.notificationDisplayStatus;
            return m;
        }
    }

    /**
     * NotificationMetadata and DisplayStatus carry the GsonFieldConverter.GsonField annotation.
     * Builder.updateDisplayStatus keys each DisplayStatus by its geofencedRegionId.
     */
    @GsonFieldConverter.GsonField
    public static class NotificationMetadata {
        public List<DisplayStatus> notificationDisplayStatusList;
    }

    @GsonFieldConverter.GsonField
    public static class DisplayStatus {
        public String geofencedRegionId;
        public String atdwRegion;
        public DateTime notificationShown;
    }
}
