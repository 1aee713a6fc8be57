/*
 * Reads and writes per-precinct metadata rows keyed by atdwId, and counts how many precincts
 * recorded a notification today.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.PrecinctMetadata;

import java.util.List;

import org.joda.time.LocalDate;

import timber.log.Timber;

public final class PrecinctMetadataAccessor extends AbsCupboardAccessor<PrecinctMetadata> {

    public PrecinctMetadataAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(PrecinctMetadata.class, dbOpenHelper);
    }

    /**
     * Never returns null: a missing row becomes a new unsaved instance with a null _id and the
     * given atdwId, so saving it inserts a row.
     */
    public PrecinctMetadata readSingle(String atdwId) {
        PrecinctMetadata metadata = single("atdwId = ?", atdwId);
        if(metadata == null) {
            metadata = new PrecinctMetadata();
            metadata._id = null;
            metadata.atdwId = atdwId;
        }
        return metadata;
    }

    @Override
    public void save(PrecinctMetadata metadata) {
        getDatabaseCompartment().put(metadata);
    }

    public int notificationsShownToday() {
        int count = 0;
        // "1=1" selects every row; the filtering by date happens in the loop below.
        List<PrecinctMetadata> records = list("1=1");
        for(PrecinctMetadata record : records) {
            // Null time stamps are skipped; a time stamp counts only if its calendar date equals
            // LocalDate.now().
            if(record.notificationShown != null && record.notificationShown.toLocalDate().equals(LocalDate.now())) {
                count++;
            }
        }
        Timber.d(count + " precinct notifications recorded today.");
        return count;
    }
}
