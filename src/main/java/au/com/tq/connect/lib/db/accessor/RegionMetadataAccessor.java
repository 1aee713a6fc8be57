/*
 * Stores one RegionMetadata row per region name, reading and writing it through
 * AbsCupboardAccessor and Cupboard's put. It also counts today's region notifications across all
 * stored rows.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.RegionMetadata;

import java.util.List;

import org.joda.time.LocalDate;

import timber.log.Timber;

public final class RegionMetadataAccessor extends AbsCupboardAccessor<RegionMetadata> {

    public RegionMetadataAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(RegionMetadata.class, dbOpenHelper);
    }

    //region methods

    // Gets the stored RegionMetadata, or a new one with only the atdwRegionName set for storing new values.
    public RegionMetadata readSingle(String atdwRegionName) {
        // When no row exists, a new object is returned with a null _id and only the region name
        // set, so a later save inserts a new row.
        RegionMetadata metadata = single("atdwRegionName = ?", atdwRegionName);
        if(metadata == null){
            metadata = new RegionMetadata();
            metadata._id = null;
            metadata.atdwRegionName = atdwRegionName;
        }
        return metadata;
    }

    @Override
    public void save(RegionMetadata meta){
        // Writes through Cupboard's put, which inserts when _id is null and otherwise writes to
        // the row with that id.
        getDatabaseCompartment().put(meta);
    }

    public int notificationsShownToday(){
        int notificationsToday = 0;
        // Loads every region row, since the condition always matches.
        List<RegionMetadata> metas = list("1=1");
        for (RegionMetadata meta: metas) {
            if(meta != null && meta.notificationMetadata != null && meta.notificationMetadata.notificationDisplayStatusList != null) {
                for(RegionMetadata.DisplayStatus status : meta.notificationMetadata.notificationDisplayStatusList){
                    // Counts each display status whose shown time falls on today's local date,
                    // adding up across all regions; null metadata, lists and times are skipped.
                    if(status.notificationShown != null && status.notificationShown.toLocalDate().equals(LocalDate.now())){
                        notificationsToday++;
                    }
                }
            }
        }
        Timber.d(notificationsToday + " region notifications recorded today.");
        return notificationsToday;
    }
    //endregion
}
