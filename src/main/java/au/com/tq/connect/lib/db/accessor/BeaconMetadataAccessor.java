/*
 * Reads and writes per-beacon metadata rows and counts how many beacons recorded a notification
 * today.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.BeaconMetadata;

import java.util.List;

import org.joda.time.LocalDate;

import timber.log.Timber;

public final class BeaconMetadataAccessor extends AbsCupboardAccessor<BeaconMetadata> {

    public BeaconMetadataAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(BeaconMetadata.class, dbOpenHelper);
    }

    /**
     * Never returns null: if no row matches, it returns a new unsaved instance with a null _id and
     * the given beaconId, so a later save inserts it.
     */
    public BeaconMetadata readSingle(String beaconId) {
        BeaconMetadata metadata = single("beaconId = ?", beaconId);
        if(metadata == null) {
            metadata = new BeaconMetadata();
            metadata._id = null;
            metadata.beaconId = beaconId;
        }
        return metadata;
    }

    @Override
    public void save(BeaconMetadata metadata) {
        getDatabaseCompartment().put(metadata);
    }

    public int notificationsShownToday() {
        int count = 0;

        // The selection "1=1" matches every row, so the whole table is loaded and then filtered in
        // memory.
        List<BeaconMetadata> records = list("1=1");

        for(BeaconMetadata record : records) {
            // Rows with no notificationShown are skipped; the others count only when their
            // calendar date equals LocalDate.now().
            if(record.notificationShown != null && record.notificationShown.toLocalDate().equals(LocalDate.now())) {
                count++;
            }
        }
        Timber.d(count + " beacon notifications recorded today.");
        return count;
    }

}
